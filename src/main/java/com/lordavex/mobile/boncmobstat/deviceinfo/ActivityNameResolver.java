package com.lordavex.mobile.boncmobstat.deviceinfo;

import android.app.Activity;

/**
 * 取页面名称:优先取ActivityTracker记录的最后显示的页面,否则取传入页面的类名
 */
public class ActivityNameResolver {

    public static String getName(Activity activity) {
        String name = ActivityTracker.getInstance().getCurrentActivityName();
        if (name != null) {
            return name;
        }
        return activity.getComponentName().getClassName();
    }
}
