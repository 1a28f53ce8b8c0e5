/*
 * Delivers the outcome of one request to a StringCallbackListener on the application's main
 * thread. The constructor binds a Handler to the context's main looper. doSuccess posts message
 * code 0, and the object is passed to onFinish through toString. doFail posts code 1, and the
 * exception goes to onError. HttpUtils creates one instance per result, from its worker threads.
 */
package bellavan.bcinfo.com.openwosdk.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 回调主线程类
 */

public class ResponseCall<T> {

    Handler mHandler;

    public ResponseCall(Context context,final StringCallbackListener mlistener ){
        Looper mainLooper = context.getMainLooper();
        mHandler = new Handler(mainLooper){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0) {
                    mlistener.onFinish(msg.obj.toString());
                } else if (msg.what == 1) {
                    mlistener.onError((Exception) msg.obj);
                }
            }
        };
    }

    //回调主线程onFinish 方法
    public void doSuccess(T obj){
        Message message = Message.obtain();
        message.obj = obj;
        message.what = 0;
        mHandler.sendMessage(message);
    }

    //回调主线程onError 方法
    public void doFail(Exception obj){
        Message message = Message.obtain();
        message.obj = obj;
        message.what = 1;
        mHandler.sendMessage(message);
    }

}
