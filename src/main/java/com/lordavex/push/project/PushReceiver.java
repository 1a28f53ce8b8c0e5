package com.lordavex.push.project;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送接收器基类:用户点击极光推送的通知后,读取通知的附加字段交给子类处理。
 * 应用在运行时由子类直接打开对应页面(openActivity),否则先把应用调到前台(transferAppProfore)。
 */
public abstract class PushReceiver extends BroadcastReceiver {
    // 用户点击了通知
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    // 通知的附加字段(JSON字符串)
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            bundle = new Bundle();
        }
        if (isAppRunning(context)) {
            openActivity(context, bundle);
        } else {
            transferAppProfore(context, getExtraMap(bundle.getString(EXTRA_EXTRA)));
        }
    }

    /**
     * 打开推送指定的页面
     *
     * @param bundle 推送的全部附加数据,附加字段在 EXTRA_EXTRA 中
     */
    public abstract void openActivity(Context context, Bundle bundle);

    /**
     * 应用未运行时,把应用调到前台
     *
     * @param extras 通知的附加字段
     */
    protected abstract void transferAppProfore(Context context, Map<String, String> extras);

    /**
     * 本应用是否有正在运行的界面
     */
    private boolean isAppRunning(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo info : list) {
            if (info.baseActivity != null && context.getPackageName().equals(info.baseActivity.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 附加字段的JSON转为键值对
     */
    private Map<String, String> getExtraMap(String extra) {
        Map<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(extra)) {
            return map;
        }
        try {
            JSONObject json = new JSONObject(extra);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, json.optString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }
}
