// Stand-in for the JPush Android SDK (not served by any registry): a notification, built by JPushMessageReceiver from a broadcast's extras.
package cn.jpush.android.api;

public class NotificationMessage {

    /** The JSON text of the notification's extra fields. */
    public String notificationExtras;
}
