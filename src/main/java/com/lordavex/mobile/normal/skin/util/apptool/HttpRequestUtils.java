/*
 * Adapts BaseHttpListener events to HttpRequestListener and tags each event with the caller's flag
 * and url, so one listener can tell requests apart. Each of the five events calls its "Before"
 * method at once, on the thread that delivers the event. It then posts the matching main method to
 * a Handler bound to the thread that built this object. So for every event the "Before" call runs
 * before the posted one.
 */
package com.lordavex.mobile.normal.skin.util.apptool;

import android.os.Handler;

import com.lordavex.mobile.app.listener.BaseHttpListener;
import com.lordavex.mobile.normal.skin.listener.HttpRequestListener;

public class HttpRequestUtils extends BaseHttpListener {

    /**
     * new Handler() binds to the Looper of the constructing thread, so the object must be built on
     * a thread that has one, such as the main thread; otherwise construction throws.
     */
    private Handler mHandler = new Handler();
    private HttpRequestListener mHttpRequestListener;
    private int flag;
    private String url;

    /**
     * flag and url are never used to make the request; they are only echoed back in every
     * callback.
     */
    public HttpRequestUtils(int flag, String url, HttpRequestListener httpRequestListener) {
        this.flag = flag;
        this.url = url;
        // flag and url are already assigned when a null listener throws here.
        if (httpRequestListener == null){
            throw new NullPointerException("HttpRequestListener must be not null");
        }
        this.mHttpRequestListener = httpRequestListener;
    }

    @Override
    public void onResponseFailed(final int responseCode) {
        // responseCode is final so the posted Runnable can capture it.
        this.mHttpRequestListener.onHttpResponseFailedBefore(responseCode,this.flag,this.url);
        this.mHandler.post(new Runnable() {
            @Override
            public void run() {
                HttpRequestUtils.this.mHttpRequestListener.onHttpResponseFailed(responseCode,HttpRequestUtils.this.flag,HttpRequestUtils.this.url);
            }
        });
    }

    @Override
    public void onResponseOK() {
        this.mHttpRequestListener.onHttpResponseOKBefore(this.flag,this.url);
        this.mHandler.post(new Runnable() {
            @Override
            public void run() {
                HttpRequestUtils.this.mHttpRequestListener.onHttpResponseOK(HttpRequestUtils.this.flag,HttpRequestUtils.this.url);
            }
        });
    }

    @Override
    public void onError(final Exception e) {
        this.mHttpRequestListener.onHttpErrorBefore(e,this.flag,this.url);
        this.mHandler.post(new Runnable() {
            @Override
            public void run() {
                HttpRequestUtils.this.mHttpRequestListener.onHttpError(e,HttpRequestUtils.this.flag,HttpRequestUtils.this.url);
            }
        });
    }

    @Override
    public void onDisconnected() {
        this.mHttpRequestListener.onHttpDisconnectedBefore(this.flag,this.url);
        this.mHandler.post(new Runnable() {
            @Override
            public void run() {
                HttpRequestUtils.this.mHttpRequestListener.onHttpDisconnected(HttpRequestUtils.this.flag,HttpRequestUtils.this.url);
            }
        });
    }

    @Override
    public void onSuccessd(final byte[] bytes) {
        // Both calls receive the same array reference, so any change the "Before" method makes to
        // its contents is visible to the posted onHttpSuccessd.
        this.mHttpRequestListener.onHttpSuccessdBefore(bytes,this.flag,this.url);
        this.mHandler.post(new Runnable() {
            @Override
            public void run() {
                HttpRequestUtils.this.mHttpRequestListener.onHttpSuccessd(bytes,HttpRequestUtils.this.flag,HttpRequestUtils.this.url);
            }
        });
    }
}
