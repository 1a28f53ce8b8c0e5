// Stand-in for the JPush Android SDK (not served by any registry): the SDK's push receiver, which the app
// declares (here as a subclass). It gets the tap on a notification that JPushInterface showed, takes the
// notification away and tells the app: its JPushMessageReceivers (onNotifyMessageOpened) and its own
// receivers (the NOTIFICATION_OPENED broadcast).
package cn.jpush.android.service;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

public class PushReceiver extends BroadcastReceiver {

    /** The content intent of a notification: the user tapped it. */
    public static final String ACTION_NOTIFICATION_OPENED_PROXY = "cn.jpush.android.intent.NOTIFICATION_OPENED_PROXY";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ACTION_NOTIFICATION_OPENED_PROXY.equals(intent.getAction())) {
            return;
        }
        Bundle fields = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(fields.getInt(JPushInterface.EXTRA_NOTIFICATION_ID));

        String pkg = context.getPackageName();
        Intent query = new Intent(JPushMessageReceiver.ACTION_RECEIVE_MESSAGE).setPackage(pkg);
        for (ResolveInfo info : context.getPackageManager().queryBroadcastReceivers(query, 0)) {
            Intent opened = new Intent(JPushMessageReceiver.ACTION_NOTIFICATION_OPENED)
                    .setClassName(pkg, info.activityInfo.name)
                    .putExtra(JPushMessageReceiver.EXTRA_NOTIFICATION_EXTRAS, fields.getString(JPushInterface.EXTRA_EXTRA));
            context.sendBroadcast(opened);
        }
        context.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(pkg).addCategory(pkg).putExtras(fields));
    }
}
