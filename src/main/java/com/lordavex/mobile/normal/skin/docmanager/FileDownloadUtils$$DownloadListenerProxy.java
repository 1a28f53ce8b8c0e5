/*
 * Forwards each Aria scheduler event for a DownloadTask to the matching package-private handler on
 * a FileDownloadUtils instance. setListener has to run before any event arrives, because every
 * callback dereferences obj with no null check. onTaskFail drops the exception and passes only the
 * task.
 */
package com.lordavex.mobile.normal.skin.docmanager;

import com.arialyy.aria.core.download.DownloadTask;
import com.arialyy.aria.core.inf.AbsNormalEntity;
import com.arialyy.aria.core.scheduler.AbsSchedulerListener;

/**
 * Proxy
 */
@SuppressWarnings("ALL") public final class FileDownloadUtils$$DownloadListenerProxy
    extends AbsSchedulerListener<DownloadTask, AbsNormalEntity> {

  /**
   * The single receiver of all forwarded events, assigned only through setListener.
   */
  private FileDownloadUtils obj;

  @Override public void onTaskCancel(DownloadTask task) {
    obj.taskCancel(task);
  }

  @Override public void onTaskFail(DownloadTask task, Exception e) {
    obj.taskFail(task);
  }

  @Override public void onPre(DownloadTask task) {
    obj.onPre(task);
  }

  @Override public void onWait(DownloadTask task) {
    obj.onWait(task);
  }

  @Override public void onTaskComplete(DownloadTask task) {
    obj.taskComplete(task);
  }

  @Override public void onTaskResume(DownloadTask task) {
    obj.taskResume(task);
  }

  @Override public void onTaskStart(DownloadTask task) {
    obj.taskStart(task);
  }

  @Override public void onTaskStop(DownloadTask task) {
    obj.taskStop(task);
  }

  @Override public void onTaskRunning(DownloadTask task) {
    obj.taskRunning(task);
  }

  /**
   * The cast fails with ClassCastException if anything other than a FileDownloadUtils is passed.
   */
  @Override public void setListener(Object obj) {
    this.obj = (FileDownloadUtils) obj;
  }
}
