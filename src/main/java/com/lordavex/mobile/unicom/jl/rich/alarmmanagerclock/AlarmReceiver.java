package com.lordavex.mobile.unicom.jl.rich.alarmmanagerclock;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.lordavex.mobile.unicom.jl.rich.R;

/**
 * 闹钟到时提醒：按提醒方式震动/响铃并显示通知，点击通知打开应用
 */
public class AlarmReceiver extends BroadcastReceiver {
    private static final String CHANNEL_ID = "alarm_clock";

    @Override
    public void onReceive(Context context, Intent intent) {
        int id = intent.getIntExtra("id", 0);
        String msg = intent.getStringExtra("msg");
        // 0 震动，1 铃声，2 铃声+震动
        int soundOrVibrator = intent.getIntExtra("soundOrVibrator", 1);

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String channelId = CHANNEL_ID;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelId = CHANNEL_ID + "_" + soundOrVibrator;
            NotificationChannel channel = new NotificationChannel(channelId,
                    context.getString(R.string.alarm_clock_channel_name), NotificationManager.IMPORTANCE_HIGH);
            boolean vibrate = soundOrVibrator == 0 || soundOrVibrator == 2;
            channel.enableVibration(vibrate);
            if (vibrate) {
                channel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            }
            if (soundOrVibrator == 1 || soundOrVibrator == 2) {
                channel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM),
                        new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ALARM).build());
            } else {
                channel.setSound(null, null);
            }
            nm.createNotificationChannel(channel);
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        PendingIntent contentIntent = PendingIntent.getActivity(context, id, launch, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(android.R.drawable.ic_lock_idle_alarm)
                .setContentTitle(context.getString(R.string.alarm_clock_title))
                .setContentText(msg)
                .setContentIntent(contentIntent)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true);
        if (soundOrVibrator == 0 || soundOrVibrator == 2) {
            builder.setVibrate(new long[]{0, 1000, 500, 1000});
        }
        if (soundOrVibrator == 1 || soundOrVibrator == 2) {
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
        }
        nm.notify(id, builder.build());
    }
}
