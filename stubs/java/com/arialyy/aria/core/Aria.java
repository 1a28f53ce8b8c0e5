// Stand-in for the Aria download library, old 3.x API (not served by any registry): hands downloads on to FileDownloader.
package com.arialyy.aria.core;

import com.arialyy.aria.core.download.DownloadReceiver;

public class Aria {

    private Aria() {
    }

    /**
     * obj is the object whose listener register() and unRegister() act on; any object will do for
     * the task calls.
     */
    public static DownloadReceiver download(Object obj) {
        return new DownloadReceiver(obj);
    }
}
