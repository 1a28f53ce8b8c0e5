// Stand-in for the Tencent MTA statistics SDK (not served by any registry): keeps the settings it is given.
package com.tencent.stat;

public class StatConfig {
    private static String installChannel;
    private static boolean debugEnable;

    public static synchronized void setInstallChannel(String channel) {
        installChannel = channel;
    }

    public static synchronized void setDebugEnable(boolean enable) {
        debugEnable = enable;
    }
}
