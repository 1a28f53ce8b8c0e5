/*
 * Forwards each download scheduler callback for DownloadTask to the matching package-private
 * handler on DocumentManagementActivity, giving the activity's annotated methods a fixed entry
 * point. The target is held in one field set by setListener, so setListener must run before any
 * callback arrives; until then every forwarding call would dereference null. onTaskFail passes
 * only the task, so the exception reaches no handler.
 */
package com.lordavex.mobile.normal.skin.docmanager;

import com.arialyy.aria.core.download.DownloadTask;
import com.arialyy.aria.core.inf.AbsNormalEntity;
import com.arialyy.aria.core.scheduler.AbsSchedulerListener;

public final class DocumentManagementActivity$$DownloadListenerProxy extends AbsSchedulerListener<DownloadTask, AbsNormalEntity> {
  private DocumentManagementActivity obj;

  @Override
  public void onTaskCancel(DownloadTask o) {
    obj.taskCancel(o);
  }

  @Override
  public void onTaskFail(DownloadTask o, Exception modelType) {
    obj.taskFail(o);
  }

  @Override
  public void onPre(DownloadTask o) {
    obj.onPre(o);
  }

  @Override
  public void onWait(DownloadTask o) {
    obj.onWait(o);
  }

  @Override
  public void onTaskComplete(DownloadTask o) {
    obj.taskComplete(o);
  }

  @Override
  public void onTaskResume(DownloadTask o) {
    obj.taskResume(o);
  }

  @Override
  public void onTaskStart(DownloadTask o) {
    obj.taskStart(o);
  }

  @Override
  public void onTaskStop(DownloadTask o) {
    obj.taskStop(o);
  }

  @Override
  public void onTaskRunning(DownloadTask o) {
    obj.taskRunning(o);
  }

  @Override
  public void setListener(Object obj) {
    this.obj=(DocumentManagementActivity)obj;
  }
}
