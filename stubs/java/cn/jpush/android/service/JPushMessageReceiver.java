// Stand-in for the JPush Android SDK (not served by any registry): passes the push broadcasts below on to the callback methods.
// The app declares its subclass with the action ACTION_RECEIVE_MESSAGE; the SDK (here PushReceiver) sends it these broadcasts by class name.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {

    /** The action that the app's subclass declares in its manifest entry. */
    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";

    public static final String ACTION_TAG_RESULT = "cn.jpush.android.TAG_RESULT";
    public static final String ACTION_CHECK_TAG_RESULT = "cn.jpush.android.CHECK_TAG_RESULT";
    public static final String ACTION_ALIAS_RESULT = "cn.jpush.android.ALIAS_RESULT";
    public static final String ACTION_MOBILE_NUMBER_RESULT = "cn.jpush.android.MOBILE_NUMBER_RESULT";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.NOTIFICATION_OPENED";
    /** String extra of ACTION_NOTIFICATION_OPENED: the notification's extra fields as JSON text. */
    public static final String EXTRA_NOTIFICATION_EXTRAS = "notificationExtras";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_NOTIFICATION_OPENED.equals(action)) {
            NotificationMessage message = new NotificationMessage();
            message.notificationExtras = intent.getStringExtra(EXTRA_NOTIFICATION_EXTRAS);
            onNotifyMessageOpened(context, message);
        } else if (ACTION_TAG_RESULT.equals(action)) {
            onTagOperatorResult(context, new JPushMessage());
        } else if (ACTION_CHECK_TAG_RESULT.equals(action)) {
            onCheckTagOperatorResult(context, new JPushMessage());
        } else if (ACTION_ALIAS_RESULT.equals(action)) {
            onAliasOperatorResult(context, new JPushMessage());
        } else if (ACTION_MOBILE_NUMBER_RESULT.equals(action)) {
            onMobileNumberOperatorResult(context, new JPushMessage());
        }
    }

    public void onTagOperatorResult(Context context, JPushMessage message) {
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage message) {
    }

    public void onAliasOperatorResult(Context context, JPushMessage message) {
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage message) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    }
}
