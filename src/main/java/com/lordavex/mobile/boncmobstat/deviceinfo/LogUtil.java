package com.lordavex.mobile.boncmobstat.deviceinfo;

import android.util.Log;

/**
 * 统计SDK日志输出,enabled为false时不输出
 */
public class LogUtil {

    private static final String TAG = "boncmobstat";

    /**
     * 日志开关,由StatServer.setLogEnabled设置
     */
    public static boolean enabled = true;

    public static void e(String msg) {
        if (enabled) {
            Log.e(TAG, "" + msg);
        }
    }

    public static void e(String tag, String msg) {
        if (enabled) {
            Log.e(TAG, tag + " " + msg);
        }
    }
}
