/*
 * Relays HTTP callbacks from BaseHttpListener to overridable hooks, tagging each with the flag and
 * URL given at construction. Each callback first calls its "Before" hook on the delivering thread,
 * then posts the matching main hook through the Handler `h`. A Handler built with no arguments is
 * bound to the looper of the thread that creates the listener, so the listener should be
 * constructed on the main thread. The only hook with a body is onHttpSuccessd: it parses the bytes
 * as JSON and sends a broadcast when CODE is "0".
 */
package com.lordavex.mobile.qixin.discovery.listener;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.lordavex.mobile.app.listener.BaseHttpListener;
import com.lordavex.mobile.normal.skin.util.JsonStrUtil;

import java.util.Map;

public class HttpListener extends BaseHttpListener{

    /**
     * Caller-chosen request identifier passed back to every hook, so one subclass can tell several
     * requests apart.
     */
    private int flag;

    /**
     * 用于向主线程发送消息
     */
    protected Handler h = new Handler();
    protected Context context;
    private String url;
    protected int AppFlag;

    public HttpListener(int flag,String url,Context context,int AppFlag){
        this.flag=flag;
        this.url=url;
        this.context=context;
        this.AppFlag=AppFlag;
    }

    /**
     * The "Before" hook runs synchronously on the callback's thread; the posted hook runs later on
     * the Handler's thread, so the two may be separated in time.
     */
    @Override
    public void onResponseFailed(final int status) {
        onHttpResponseFailedBefore(status, flag, url);
        h.post(new Runnable() {
            @Override
            public void run() {
                onHttpResponseFailed(status, flag, url);
            }
        });
    }

    @Override
    public void onResponseOK() {
        onHttpResponseOKBefore(flag, url);
        h.post(new Runnable() {
            @Override
            public void run() {
                onHttpResponseOK(flag, url);
            }
        });
    }

    @Override
    public void onError(final Exception e) {
        onHttpErrorBefore(e, flag, url);
        h.post(new Runnable() {
            @Override
            public void run() {
                onHttpError(e, flag, url);
            }
        });
    }

    @Override
    public void onDisconnected() {
        onHttpDisconnectedBefore(flag, url);
        h.post(new Runnable() {
            @Override
            public void run() {
                onHttpDisconnected(flag, url);
            }
        });
    }

    @Override
    public void onSuccessd(final byte[] data) {
        onHttpSuccessdBefore(data, flag, url);
        h.post(new Runnable() {
            @Override
            public void run() {
                onHttpSuccessd(data, flag, url);
            }
        });
    }

    public void onHttpResponseFailed(int status, int flag, String url) {

    }
    public void onHttpResponseOK(int flag, String url) {

    }
    public void onHttpError(Exception e, int flag, String url) {

    }
    public void onHttpDisconnected(int flag, String url) {

    }
    /**
     * Decodes the bytes with the platform default charset and parses them with JsonStrUtil. If
     * parsing throws, resultMap stays null and no broadcast is sent.
     */
    public void onHttpSuccessd(byte[] data, int flag, String url) {
        Map resultMap = null;
        String str = new String(data);
        JsonStrUtil jsonStrUtil = null;
        try
        {
            jsonStrUtil = new JsonStrUtil(str);
            resultMap = (Map)jsonStrUtil.getResultObject();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // A broadcast goes out only when parsing produced a map and its "CODE" item equals the
        // string "0".
        if((resultMap != null) && (((String)JsonStrUtil.getItemObject(resultMap, "CODE")).equals("0")))
        {
            Intent intent = new Intent();
            if(AppFlag==1)
            {
                intent.setAction("data.broadcast.action.addappbroadcast");
            }
            else
            {
                intent.setAction("data.broadcast.action.addappbroadcast");
            }
            // Sends the broadcast through the Context supplied at construction.
            context.sendBroadcast(intent);
        }
    }

    /**
     * Default "Before" hooks do nothing; override them for work that should not wait for the
     * Handler.
     */
    public void onHttpResponseFailedBefore(int status, int flag, String url) {

    }
    public void onHttpResponseOKBefore(int flag, String url) {

    }
    public void onHttpErrorBefore(Exception e, int flag, String url) {

    }
    public void onHttpDisconnectedBefore(int flag, String url) {

    }
    public void onHttpSuccessdBefore(byte[] data, int flag, String url) {

    }

}
