/*
 * Sends three kinds of POST requests: a login log upload, a request to clear extra tokens, and a
 * user-info check. Each builds a parameter map, merges device info into it, posts it on a new
 * background thread and passes the response bytes back through the shared Handler. The login-log
 * and token responses are parsed as JSON and only logged, as success or failed depending on
 * whether CODE is "0". The user-info response is sent out unparsed as a broadcast. All calls go
 * through one lazily created instance, so the Handler belongs to whichever thread first calls
 * getInstance.
 */
package com.lordavex.mobile.normal.skin.util;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.lordavex.mobile.app.net.BoncHttpPost;
import com.lordavex.mobile.normal.skin.application.App;
import com.lordavex.mobile.normal.skin.url.UrlPool;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 这个类是登录日志接口调用类
 */
public class LoginLogInterfaceUtils {

    /**
     * 单例实例化辅助类
     */
    private static LoginLogInterfaceUtils mSingleton = null;

    /**
     * 用于把请求结果切回主线程处理
     */
    public Handler handler = new Handler();

    /**
     * 私有构造方法，保证单例生成
     */
    private LoginLogInterfaceUtils() {
    }

    /**
     * 获取LoginLogInterfaceUtils单例，不存在时创建
     */
    public static LoginLogInterfaceUtils getInstance() {
        // The first call creates the instance and its Handler, which attaches to the calling
        // thread's Looper; new Handler() throws if that thread has none, so the first call must
        // come from a looper thread such as the main thread.
        if (mSingleton == null) {
            // The null check is repeated inside the lock so that two threads that both saw null do
            // not each build an instance.
            synchronized (StartPageUtils.class) {
                if (mSingleton == null) {
                    mSingleton = new LoginLogInterfaceUtils();
                }
            }
        }
        return mSingleton;
    }

    /**
     * 上传登录日志
     * @param type 登录类型
     */
    public void startNetRequset(String type) {
        // ACCESSTOKEN is read from encrypted preferences at call time, and TERMINALTYPE is always
        // "0" for this request.
        Map<String, String> map = new HashMap<>();
        // 登录类型
        map.put("LOGINTYPE", type);
        // 用户access token
        map.put("ACCESSTOKEN", SharedEncryptUtils.getString("ACCESSTOKEN"));
        // 终端类型
        map.put("TERMINALTYPE", "0");
        /**
         * 请求参数
         */
        final Map mapData = requestDataAddDeviceInfo(map);
        final BoncHttpPost boncHttpPost = new BoncHttpPost(App.context);
        // The blocking postData call runs on a new thread so the caller returns at once; the
        // thread is not kept, so repeated calls run in parallel and cannot be cancelled.
        new Thread(new Runnable() {
            public void run() {
                final byte[] bytes = boncHttpPost.postData(
                        UrlPool.HOST + UrlPool.uploadLoginInfo, mapData, false, false, null);
                // A null result posts nothing, so a failed request produces no callback and no log
                // line.
                if (bytes != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The bytes are decoded with the platform default charset, which is
                            // UTF-8 on Android.
                            String result = new String(bytes, 0, bytes.length);
                            handleLoginLogInfoData(result);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * 处理接口传回来的日志接口数据
     * @param rsp 接口返回的数据
     */
    private void handleLoginLogInfoData(String rsp) {
        try {
            // Only the CODE entry is read; {"CODE":"0"} logs success, while any other value or a
            // missing CODE logs failed, because "0".equals(null) is false.
            Map<String, Object> map = (Map<String, Object>) new JsonStrUtil(rsp).getResultObject();
            // 请求接口成功。
            if ("0".equals((String)map.get("CODE"))) {
              Log.e("handleLoginLogInfoData", "success");
            } else {
              Log.e("handleLoginLogInfoData", "failed");
            }
        } catch (JSONException e) {
            // A malformed response is only printed; nothing is retried or reported to the caller.
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 向请求参数中添加设备信息
     *
     * @return 合并后的请求参数
     */
    private Map<String, String> requestDataAddDeviceInfo(Map<String, String> mapData) {
        Map<String, String> deviceInfo = PostPhoneInfoDataUtil.getDeviceInfo(App.context);
        // A new map is built so the caller's map is left unchanged; a null input of either kind is
        // skipped, so the result may be empty.
        Map<String, String> trueRequestData = new HashMap<String, String>();
        //清空原来数据
        trueRequestData.clear();
        //添加真正的需要请求的数据
        if (mapData != null) {
            trueRequestData.putAll(mapData);
        }
        //添加设备信息，同名参数以设备信息为准
        if (deviceInfo != null) {
            trueRequestData.putAll(deviceInfo);
        }

        // For example, if the caller passes TERMINALTYPE=0 and device info also holds
        // TERMINALTYPE, the returned map carries the device value.
        return trueRequestData;
    }

    /**
     * 清空多余的token
     * @param accessToken 用户access token
     */
    public void emptyExcessToken(final String accessToken) {
        HashMap<String, String> map = new HashMap<String, String>();
        // The token comes from the argument here, not from preferences as in the other two
        // requests.
        map.put("ACCESSTOKEN", accessToken);
        /**
         * 请求参数
         */
        final Map mapData = requestDataAddDeviceInfo(map);
        final BoncHttpPost boncHttpPost = new BoncHttpPost(App.context);
        new Thread(new Runnable() {
            public void run() {
                    final byte[] bytes = boncHttpPost.postData(
                            UrlPool.HOST + UrlPool.emptyExcessToken, mapData, false, false, null);
                    if (bytes != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                String result = new String(bytes, 0, bytes.length);
                                // The response is handled as in the login log: the outcome is
                                // logged by CODE only.
                                handleEmptyExcessToken(result);
                            }
                        });
                    }
            }
        }).start();
    }
    /**
     * 处理清空多余token接口的返回数据
     * @param rsp 接口返回的数据
     */
    private void handleEmptyExcessToken(String rsp) {
        try {
            Map<String, Object> map = (Map<String, Object>) new JsonStrUtil(rsp).getResultObject();
            // 请求接口成功。
            if ("0".equals((String)map.get("CODE"))) {
                Log.e("handleEmptyExcessToken", "success");
            } else {
                Log.e("handleEmptyExcessToken", "failed");
            }
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 校验用户信息，结果通过广播发出
     */
    public void checkoutUserInfo(){
        HashMap<String, String> map = new HashMap<String, String>();
        // These keys are camel-case or lower-case, unlike the upper-case keys of the other two
        // requests.
        map.put("loginName", SharedEncryptUtils.getString("LOGINNAME"));
        map.put("accesstoken", SharedEncryptUtils.getString("ACCESSTOKEN"));

        /**
         * 请求参数
         */
        final Map mapData = requestDataAddDeviceInfo(map);
        final BoncHttpPost boncHttpPost = new BoncHttpPost(App.context);
        new Thread(new Runnable() {
            public void run() {
                final byte[] bytes = boncHttpPost.postData(
                        UrlPool.HOST + UrlPool.checkoutUserInfo, mapData, false, false, null);
                if (bytes != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            String result = new String(bytes, 0, bytes.length);
                            Intent intent = new Intent();
                            // The raw response string is sent under the extra "checkoutUserInfo"
                            // with this action, so any receiver registered for it does the
                            // parsing; the broadcast is sent from the Handler's thread.
                            intent.setAction(PTJsonModelKeys.BroadcastNameKey.CheckUserInfoKey);
                            intent.putExtra("checkoutUserInfo", result);
                            App.context.sendBroadcast(intent);
                        }
                    });
                }
            }
        }).start(); // 启动线程
    }

    /**
     * 处理校验用户信息接口的返回数据
     */
    public void checkoutUserInfo(String rsp){
        try {
            // Uses the same CODE check as the other handlers; it is public, so a holder of the
            // broadcast string can pass it in.
            Map<String, Object> map = (Map<String, Object>) new JsonStrUtil(rsp).getResultObject();
            // 请求接口成功。
            if ("0".equals((String)map.get("CODE"))) {
                Log.e("checkoutUserInfo", "success");
            } else {
                Log.e("checkoutUserInfo", "failed");
            }
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

}
