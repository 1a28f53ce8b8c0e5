// Stand-in for the JPush Android SDK (not served by any registry): result of a tag or alias operation.
package cn.jpush.android.api;

public class JPushMessage {
}
