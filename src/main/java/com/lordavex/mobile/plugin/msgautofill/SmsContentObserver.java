package com.lordavex.mobile.plugin.msgautofill;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

/**
 * 短信监听
 * <br>注册后监听短信库的变化，收件箱里收到指定号码发来的新短信时，把短信内容交给{@link MsgContentListener}
 * <br>需要READ_SMS权限
 */
public class SmsContentObserver extends ContentObserver {

    private static final String TAG = "SmsContentObserver";
    private static final Uri SMS_URI = Uri.parse("content://sms/");
    private static final Uri SMS_INBOX_URI = Uri.parse("content://sms/inbox");

    private Context mContext;
    /** 发送验证码短信的号码 */
    private String mPhoneNumber;
    private MsgContentListener mMsgContentListener;
    private SmsContentObserver mRegisteredObserver;
    /** 注册的时间，只读取此后收到的短信 */
    private long mRegisterTime;
    /** 已经读取过的最新短信id，避免同一条短信重复回调 */
    private long mLastSmsId = -1;

    public SmsContentObserver(Context context, Handler handler, String phoneNumber) {
        super(handler);
        this.mContext = context;
        this.mPhoneNumber = phoneNumber;
    }

    /**
     * 短信内容回调
     */
    public interface MsgContentListener {
        void setMsgContent(String content);
    }

    /**
     * 开始监听短信
     *
     * @param msgContentListener 短信内容回调
     * @param observer           注册到短信库的监听者
     */
    public void registerMsgContentListenr(MsgContentListener msgContentListener, SmsContentObserver observer) {
        this.mMsgContentListener = msgContentListener;
        this.mRegisteredObserver = observer;
        this.mRegisterTime = System.currentTimeMillis();
        mContext.getContentResolver().registerContentObserver(SMS_URI, true, observer);
    }

    /**
     * 停止监听短信
     */
    public void unRegisterMsgContentListener() {
        if (mRegisteredObserver != null) {
            mContext.getContentResolver().unregisterContentObserver(mRegisteredObserver);
            mRegisteredObserver = null;
        }
        mMsgContentListener = null;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        if (mMsgContentListener == null) {
            return;
        }
        String[] projection = new String[]{"_id", "address", "body", "date"};
        String selection = "address LIKE ? AND date >= ?";
        String[] selectionArgs = new String[]{"%" + mPhoneNumber + "%", String.valueOf(mRegisterTime)};
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(SMS_INBOX_URI, projection, selection, selectionArgs, "date desc");
            if (cursor != null && cursor.moveToFirst()) {
                long id = cursor.getLong(cursor.getColumnIndex("_id"));
                String body = cursor.getString(cursor.getColumnIndex("body"));
                if (id != mLastSmsId && body != null) {
                    mLastSmsId = id;
                    mMsgContentListener.setMsgContent(body);
                }
            }
        } catch (SecurityException e) {
            // 没有读短信权限时不自动填写
            Log.e(TAG, "read sms failed: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
