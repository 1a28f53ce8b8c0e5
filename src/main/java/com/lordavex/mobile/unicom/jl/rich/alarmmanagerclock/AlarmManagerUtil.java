package com.lordavex.mobile.unicom.jl.rich.alarmmanagerclock;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.Calendar;

/**
 * 网页闹钟（alarmClock）：用AlarmManager定时，到时由AlarmReceiver提醒
 */
public class AlarmManagerUtil {
    public static final String ALARM_ACTION = "com.example.alarm.clock";

    private static final long INTERVAL_DAY = 24 * 60 * 60 * 1000L;
    private static final long INTERVAL_WEEK = 7 * INTERVAL_DAY;

    /**
     * 设置闹钟
     *
     * @param flag            重复类型：0 单次，1 每天，2 每周
     * @param year            年
     * @param month           月（1-12）
     * @param day             日
     * @param hour            时
     * @param minute          分
     * @param id              闹钟id，取消时使用
     * @param week            每周重复时的星期（1-7，周一为1），0为按日期当天
     * @param tips            提示内容
     * @param soundOrVibrator 提醒方式：0 震动，1 铃声，2 铃声+震动
     * @param params          网页传来的闹钟参数
     */
    public static void setAlarm(Context context, int flag, int year, int month, int day, int hour, int minute,
                                int id, int week, String tips, int soundOrVibrator, String params) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month - 1, day, hour, minute, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        long interval = 0;
        if (flag == 1) {
            interval = INTERVAL_DAY;
        } else if (flag == 2) {
            interval = INTERVAL_WEEK;
            if (week != 0) {
                // Calendar的星期日为1，转换为周一为1
                while (((calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1) != week) {
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                }
            }
        }
        long triggerAtMillis = calendar.getTimeInMillis();
        if (interval > 0) {
            // 重复闹钟从下一次未到的时间开始
            while (triggerAtMillis < System.currentTimeMillis()) {
                triggerAtMillis += interval;
            }
        }

        Intent intent = getAlarmIntent(context, ALARM_ACTION);
        intent.putExtra("id", id);
        intent.putExtra("msg", tips);
        intent.putExtra("soundOrVibrator", soundOrVibrator);
        intent.putExtra("params", params);
        PendingIntent sender = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (interval > 0) {
            am.setRepeating(AlarmManager.RTC_WAKEUP, triggerAtMillis, interval, sender);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            am.setExact(AlarmManager.RTC_WAKEUP, triggerAtMillis, sender);
        } else {
            am.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, sender);
        }
    }

    /**
     * 取消闹钟
     *
     * @param action 设置闹钟时的action
     * @param id     闹钟id
     */
    public static void cancelAlarm(Context context, String action, int id) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pi = PendingIntent.getBroadcast(context, id, getAlarmIntent(context, action),
                PendingIntent.FLAG_CANCEL_CURRENT);
        am.cancel(pi);
        pi.cancel();
    }

    private static Intent getAlarmIntent(Context context, String action) {
        Intent intent = new Intent(action);
        intent.setClass(context, AlarmReceiver.class);
        return intent;
    }
}
