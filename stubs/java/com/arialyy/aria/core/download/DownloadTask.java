// Stand-in for the Aria download library, old 3.x API (not served by any registry): the task handed to listener callbacks.
package com.arialyy.aria.core.download;

public class DownloadTask {

    private final DownloadEntity entity;

    DownloadTask(DownloadEntity entity) {
        this.entity = entity;
    }

    public DownloadEntity getDownloadEntity() {
        return entity;
    }

    public DownloadEntity getEntity() {
        return entity;
    }

    public String getTaskName() {
        return entity.getFileName();
    }

    public int getState() {
        return entity.getState();
    }
}
