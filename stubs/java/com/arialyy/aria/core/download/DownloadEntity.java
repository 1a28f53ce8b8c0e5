// Stand-in for the Aria download library, old 3.x API (not served by any registry): one download's url, path, size, progress and state, kept in memory.
package com.arialyy.aria.core.download;

import com.arialyy.aria.core.inf.AbsNormalEntity;

public class DownloadEntity extends AbsNormalEntity {

    /** No task with this url is in the list. */
    static final int STATE_NONE = -1;
    static final int STATE_FAIL = 0;
    static final int STATE_COMPLETE = 1;
    static final int STATE_STOP = 2;
    static final int STATE_WAIT = 3;
    static final int STATE_RUNNING = 4;
    /** Removed by cancel(); the document manager drops such rows. */
    static final int STATE_CANCEL = 7;

    final String url;
    String downloadPath;
    long fileSize;
    long currentProgress;
    /** Bytes per second. */
    long speed;
    long completeTime;
    int state = STATE_NONE;
    /** FileDownloader's id of the running download, 0 before the first start. */
    int downloadId;

    DownloadEntity(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getKey() {
        return url;
    }

    /**
     * The last part of the save path, or of the url while no path is set.
     */
    public String getFileName() {
        String name = downloadPath != null ? downloadPath : url;
        return name == null ? null : name.substring(name.lastIndexOf('/') + 1);
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public long getCurrentProgress() {
        return currentProgress;
    }

    public long getSpeed() {
        return speed;
    }

    public long getCompleteTime() {
        return completeTime;
    }

    public int getState() {
        return state;
    }
}
