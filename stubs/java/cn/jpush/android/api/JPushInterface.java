// Stand-in for the JPush Android SDK (not served by any registry): a plain push stand-in that keeps the alias in memory.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    private static String alias;

    private JPushInterface() {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    /**
     * Keeps the alias for this process; no push server is told.
     */
    public static void setAlias(Context context, int sequence, String alias) {
        JPushInterface.alias = alias;
    }
}
