/*
 * Extends the push SDK's receiver without changing how messages are handled, and offers a static
 * check of whether the top activity of the top running task matches a name.
 */
package com.lordavex.mobile.unicom.jl.rich.receiver;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.List;

import cn.jpush.android.service.PushReceiver;

/**
 * 自定义推送接收器
 */
public class RwPushReceiver extends PushReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        /****
         *透传消息的自定义处理
         * 目前收到透传后不做任何处理
         */
    }

    /**
     * 判断 activity 是否位于栈顶
     */
    public static boolean isForeground(Context context, String activityName) {
        if (context == null || TextUtils.isEmpty(activityName)) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the topmost running task is requested.
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        for (ActivityManager.RunningTaskInfo info : list) {
            // This is a substring match on the short class name, so "Main" matches both
            // .MainActivity and .MainListActivity.
            if (info.topActivity.getShortClassName().contains(activityName)) {
                return true;
            }
        }
        return false;
    }

}
