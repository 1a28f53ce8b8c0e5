// Stand-in for the Aria download library, old 3.x API (not served by any registry): starts, stops and cancels one task through FileDownloader and reports its events.
package com.arialyy.aria.core.download;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.io.File;

public class DownloadTarget {

    private final DownloadEntity entity;

    DownloadTarget(DownloadEntity entity) {
        this.entity = entity;
    }

    /**
     * force is not looked at: another task with the same path is not checked for.
     */
    public DownloadTarget setFilePath(String path, boolean force) {
        entity.downloadPath = path;
        return this;
    }

    /**
     * Adds the task to the list and downloads it to the path set before; a running or waiting task
     * is left alone. A download stopped before goes on from where it stopped.
     */
    public void start() {
        if (entity.state == DownloadEntity.STATE_RUNNING || entity.state == DownloadEntity.STATE_WAIT) {
            return;
        }
        DownloadReceiver.add(entity);
        if (entity.downloadPath == null) {
            fail(new IllegalStateException("No file path set for " + entity.url));
            return;
        }
        entity.state = DownloadEntity.STATE_WAIT;
        entity.downloadId = FileDownloader.getImpl().create(entity.url)
                .setPath(entity.downloadPath)
                .setListener(new Listener(entity))
                .start();
    }

    public void resume() {
        start();
    }

    /**
     * Pauses a running or waiting task; the stop event follows when FileDownloader has paused it.
     */
    public void stop() {
        if (entity.state == DownloadEntity.STATE_RUNNING || entity.state == DownloadEntity.STATE_WAIT) {
            FileDownloader.getImpl().pause(entity.downloadId);
        }
    }

    /**
     * Removes the task from the list, with its file and partial file when removeFile is set.
     */
    public void cancel(boolean removeFile) {
        if (entity.downloadId != 0) {
            FileDownloader.getImpl().pause(entity.downloadId);
        }
        boolean listed = DownloadReceiver.remove(entity);
        entity.state = DownloadEntity.STATE_CANCEL;
        entity.speed = 0;
        if (removeFile && entity.downloadPath != null) {
            new File(entity.downloadPath).delete();
            new File(FileDownloadUtils.getTempPath(entity.downloadPath)).delete();
        }
        if (listed) {
            DownloadReceiver.send(entity, (listener, task) -> listener.onTaskCancel(task));
        }
    }

    public int getTaskState() {
        return entity.getState();
    }

    public long getFileSize() {
        return entity.getFileSize();
    }

    /**
     * Percent done, 0 while the size is not known.
     */
    public int getPercent() {
        return entity.fileSize <= 0 ? 0 : (int) (entity.currentProgress * 100 / entity.fileSize);
    }

    public long getCurrentProgress() {
        return entity.getCurrentProgress();
    }

    public DownloadEntity getEntity() {
        return entity;
    }

    private void fail(Exception e) {
        entity.state = DownloadEntity.STATE_FAIL;
        entity.speed = 0;
        DownloadReceiver.send(entity, (listener, task) -> listener.onTaskFail(task, e));
    }

    /**
     * Turns FileDownloader's callbacks for one task into Aria's events. Calls about a task that was
     * cancelled meanwhile are dropped.
     */
    private static class Listener extends FileDownloadLargeFileListener {

        private final DownloadEntity entity;

        Listener(DownloadEntity entity) {
            this.entity = entity;
        }

        private boolean cancelled() {
            return entity.state == DownloadEntity.STATE_CANCEL;
        }

        private void update(long soFarBytes, long totalBytes) {
            entity.currentProgress = soFarBytes;
            if (totalBytes > 0) {
                entity.fileSize = totalBytes;
            }
        }

        @Override
        protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {
            if (cancelled()) return;
            update(soFarBytes, totalBytes);
            entity.state = DownloadEntity.STATE_WAIT;
            DownloadReceiver.send(entity, (listener, t) -> listener.onPre(t));
        }

        @Override
        protected void connected(BaseDownloadTask task, String etag, boolean isContinue, long soFarBytes, long totalBytes) {
            if (cancelled()) return;
            update(soFarBytes, totalBytes);
            entity.state = DownloadEntity.STATE_RUNNING;
            if (isContinue) {
                DownloadReceiver.send(entity, (listener, t) -> listener.onTaskResume(t));
            } else {
                DownloadReceiver.send(entity, (listener, t) -> listener.onTaskStart(t));
            }
        }

        @Override
        protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
            if (cancelled()) return;
            update(soFarBytes, totalBytes);
            entity.state = DownloadEntity.STATE_RUNNING;
            // FileDownloader measures bytes per millisecond.
            entity.speed = task.getSpeed() * 1000L;
            DownloadReceiver.send(entity, (listener, t) -> listener.onTaskRunning(t));
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            if (cancelled()) return;
            long size = new File(entity.downloadPath).length();
            entity.fileSize = size;
            entity.currentProgress = size;
            entity.speed = 0;
            entity.completeTime = System.currentTimeMillis();
            entity.state = DownloadEntity.STATE_COMPLETE;
            DownloadReceiver.send(entity, (listener, t) -> listener.onTaskComplete(t));
        }

        @Override
        protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {
            if (cancelled()) return;
            update(soFarBytes, totalBytes);
            entity.speed = 0;
            entity.state = DownloadEntity.STATE_STOP;
            DownloadReceiver.send(entity, (listener, t) -> listener.onTaskStop(t));
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            if (cancelled()) return;
            entity.state = DownloadEntity.STATE_FAIL;
            entity.speed = 0;
            Exception failure = e instanceof Exception ? (Exception) e : new Exception(e);
            DownloadReceiver.send(entity, (listener, t) -> listener.onTaskFail(t, failure));
        }

        @Override
        protected void warn(BaseDownloadTask task) {
            // The same download is already running under FileDownloader; its own listener reports.
        }
    }
}
