/*
 * Reports whether any entry in the ActivityManager's list of running app processes has a process
 * name equal to the given string.
 */
package com.lordavex.mobile.unicom.jl.rich.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class SystemUtils {
    /**
     * 判断指定名称的进程是否正在运行
     */
    public static boolean isAPPALive(Context mContext, String packageName) {
        boolean isAppRunning = false;
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
        // A null process list is treated as the app not running.
        if (list == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : list) {
            if (packageName.equals(info.processName)) {
                isAppRunning = true;
                break;
            }
        }
        return isAppRunning;
    }
}
