// Stand-in for the JPush Android SDK (not served by any registry): a plain push stand-in. init registers this
// device (it starts the app's JCommonService), setAlias keeps the alias in memory, and pushNotification, which a
// run calls in place of the push server, shows a notification to that alias whose tap goes to the app's
// PushReceiver as the SDK's notifications do. It sends nothing by itself.
package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;

import cn.jpush.android.service.PushReceiver;

public class JPushInterface {

    /** Broadcast to the app's own receivers (category: the app's package) when a notification arrives. */
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    /** Broadcast to the app's own receivers (category: the app's package) when the user taps a notification. */
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    /** Action of the service that the app declares as its JCommonService. */
    public static final String ACTION_COMMON_SERVICE = "cn.jpush.android.intent.JCommonService";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    /** The notification's extra fields as JSON text. */
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";

    private static final String CHANNEL_ID = "jpush";

    private static boolean registered;
    private static String alias;
    private static int lastNotificationId;

    private JPushInterface() {
    }

    /**
     * Registers this device for pushes and starts the service that the app declares for the SDK.
     */
    public static void init(Context context) {
        registered = true;
        Intent intent = new Intent(ACTION_COMMON_SERVICE).setPackage(context.getPackageName());
        for (ResolveInfo info : context.getPackageManager().queryIntentServices(intent, 0)) {
            context.startService(new Intent(intent).setClassName(context, info.serviceInfo.name));
        }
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

    /**
     * Stand-in only, in place of the push server: pushes a notification to the devices with the given
     * alias, which here is this device once init ran and setAlias named that alias. The notification
     * shows in the status bar and the app's receivers hear of it; its tap sends the app's PushReceiver
     * the notification's fields. Returns the notification's id, or 0 when no device has the alias.
     */
    public static int pushNotification(Context context, String toAlias, String title, String alert, String extras) {
        if (!registered || toAlias == null || !toAlias.equals(alias)) {
            return 0;
        }
        Context app = context.getApplicationContext();
        String pkg = app.getPackageName();
        int id = ++lastNotificationId;
        Bundle fields = new Bundle();
        fields.putString(EXTRA_NOTIFICATION_TITLE, title);
        fields.putString(EXTRA_ALERT, alert);
        fields.putString(EXTRA_EXTRA, extras);
        fields.putInt(EXTRA_NOTIFICATION_ID, id);

        Intent tap = new Intent(PushReceiver.ACTION_NOTIFICATION_OPENED_PROXY).setPackage(pkg).addCategory(pkg).putExtras(fields);
        PendingIntent contentIntent = PendingIntent.getBroadcast(app, id, tap, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "推送", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(app, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(app);
        }
        int icon = app.getApplicationInfo().icon != 0 ? app.getApplicationInfo().icon : android.R.drawable.stat_notify_chat;
        Notification notification = builder.setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(alert)
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .build();
        manager.notify(id, notification);

        app.sendBroadcast(new Intent(ACTION_NOTIFICATION_RECEIVED).setPackage(pkg).addCategory(pkg).putExtras(fields));
        return id;
    }
}
