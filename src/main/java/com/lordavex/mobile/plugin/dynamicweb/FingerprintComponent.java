/*
 * Runs fingerprint authentication for a WebView page and reports the outcome through javascript:
 * callbacks. userFingerprint stores weak references to the calling Activity and WebView, then
 * checkFingerPrintState asks FingerPrintUtils whether the device is ready. Each not-ready state
 * becomes a JSON error with errorType, errorMsg and errorId. The ready state leads to
 * verifyFingerPrint, which registers result callbacks and starts listening. Success calls the
 * page's touchSuccessHandle, and the reported failures go through setErrorInfo to
 * touchErrorHandle. The shared instance's references are replaced on each call.
 */
package com.lordavex.mobile.plugin.dynamicweb;

import android.app.Activity;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.webkit.WebView;

import com.lordavex.mobile.normal.skin.listener.FingerPrintListener;
import com.lordavex.mobile.plugin.fingerplugin.FingerPrintUtils;
import com.lordavex.mobile.plugin.fingerplugin.FingerStateListener;
import com.lordavex.mobile.plugin.web.BehaviorOfWebCallNative;
import com.lordavex.mobile.plugin.web.ParamsOfWebCallNative;

import org.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * 指纹组件认证
 */
public class FingerprintComponent {

    private static final String TAG = "FingerprintComponent";
    /**
     * Weak references keep the shared instance from holding a closed page or Activity alive; get()
     * may return null once they are collected.
     */
    private WeakReference<WebView> webViewRef;
    private WeakReference<Activity> contextRef;

    private static final class FingerprintHolder {
        private static final FingerprintComponent fingerprintComponent = new FingerprintComponent();
    }

    public static FingerprintComponent getInstance() {
        return FingerprintHolder.fingerprintComponent;
    }

    /**
     * 指纹验证初始化
     */
    public void userFingerprint(ParamsOfWebCallNative paramsOfWebCallNative, BehaviorOfWebCallNative behaviorOfWebCallNative) {
        // The WebView's context is cast to Activity, so the calling WebView must be built on an
        // Activity context.
        contextRef = new WeakReference<Activity>((Activity) paramsOfWebCallNative.getWebView().getContext());
        webViewRef = new WeakReference<WebView>(paramsOfWebCallNative.getWebView());
        checkFingerPrintState();
    }


    //检查指纹当前的状态
    private void checkFingerPrintState() {
        // Read once here; the callbacks capture these locals, so a later userFingerprint call does
        // not redirect callbacks already registered.
        final Activity context = contextRef.get();
        final WebView webView = webViewRef.get();
        final FingerPrintUtils fingerPrintUtils = new FingerPrintUtils(context);
        fingerPrintUtils.setFingerStateCallback(new FingerStateListener() {
            @Override
            public void onNoFingerInPhone() {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("errorType", "NotSetTouchID");
                    jsonObject.put("errorMsg", "没有设置指纹");
                    // Error ids used across this class: 1 unsupported (no hardware or below API
                    // 23), 2 no lock-screen password, 3 no enrolled fingerprint, 4 attempt limit,
                    // 5 user cancel, 6 fingerprint error.
                    jsonObject.put("errorId", "3");
                    setErrorInfo(webView, jsonObject);
                } catch (Exception e) {

                }

            }

            @Override
            public void onNonSupportInPhone() {   //手机不支持指纹
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("errorType", "NotSupportTouchID");
                    jsonObject.put("errorMsg", "不支持指纹");
                    jsonObject.put("errorId", "1");
                    setErrorInfo(webView, jsonObject);
                } catch (Exception e) {

                }
            }

            @Override
            public void onBelowApi23() {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("errorType", "NotSupportTouchID");
                    jsonObject.put("errorMsg", "不支持指纹");
                    jsonObject.put("errorId", "1");
                    setErrorInfo(webView, jsonObject);
                } catch (Exception e) {

                }
            }

            @Override
            public void onFingerPrintPreparedOk() {   //进行指纹识别
                verifyFingerPrint(fingerPrintUtils, 0);
            }

            @Override
            public void onNotKeyguardSecure() {   //手机没有设置密码
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("errorType", "NotSetPwd");
                    jsonObject.put("errorMsg", "未设置密码");
                    jsonObject.put("errorId", "2");
                    setErrorInfo(webView, jsonObject);
                } catch (Exception e) {

                }

            }

            @Override
            public void onNoPermissionInApp() {
            }
        });

        // The state callback is set first so this check has a listener to report to.
        fingerPrintUtils.verifyFingerState();

    }

    //进行指纹验证
    private void verifyFingerPrint(final FingerPrintUtils fingerPrintUtils, int errortime) {
        final WebView webView = webViewRef.get();
        fingerPrintUtils.setFingerPrintCallback(new FingerPrintListener() {
            @Override
            public void onCancelDialog() {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("errorType", "UserCancle");
                    jsonObject.put("errorMsg", "用户取消");
                    jsonObject.put("errorId", "5");
                    setErrorInfo(webView, jsonObject);
                } catch (Exception e) {

                }

            }

            @Override
            public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
            }

            @Override
            public void onFingerError(int errMsgId, CharSequence errString) {
                //错误码 5、10、11、14 视为用户取消，7、9 视为验证次数达到上限，其余为指纹错误
                try {
                    // Codes 5 and 10 send a fixed cancel message, while 11 and 14 pass the
                    // system's errString. For example, errMsgId 7 yields errorType ReachLimits
                    // with errorId "4".
                    if (5 == errMsgId || 10 == errMsgId) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("errorType", "UserCancle");
                        jsonObject.put("errorMsg", "用户取消");
                        jsonObject.put("errorId", "5");
                        setErrorInfo(webView, jsonObject);
                    } else if (7 == errMsgId || 9 == errMsgId) { //验证次数达到上限
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("errorType", "ReachLimits");
                        jsonObject.put("errorMsg", errString);
                        jsonObject.put("errorId", "4");
                        setErrorInfo(webView, jsonObject);
                    } else if (11 == errMsgId || 14 == errMsgId) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("errorType", "UserCancle");
                        jsonObject.put("errorMsg", errString);
                        jsonObject.put("errorId", "5");
                        setErrorInfo(webView, jsonObject);
                    } else {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("errorType", "FingerprintError");
                        jsonObject.put("errorMsg", errString);
                        jsonObject.put("errorId", "6");
                        setErrorInfo(webView, jsonObject);
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onFingerSuccess(FingerprintManagerCompat.AuthenticationResult result) {
                // Success carries no data to the page.
                String url = "javascript:" + "boncAppEngine.device.touchSuccessHandle()";
                webView.loadUrl(url);
            }

            @Override
            public void onFingerFailed() {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("errorType", "FingerprintError");
                    jsonObject.put("errorMsg", "指纹验证失败");
                    jsonObject.put("errorId", "6");
                    setErrorInfo(webView, jsonObject);
                } catch (Exception e) {

                }
            }
        });
        // Listening starts only after the result callback is in place.
        fingerPrintUtils.startFingerListener();

    }

    /**
     * Passes the JSON object as the argument of the page's touchErrorHandle function.
     */
    public void setErrorInfo(WebView webView, JSONObject jsonObject) {
        String params = "boncAppEngine.device.touchErrorHandle(" + jsonObject.toString() + ")";
        webView.loadUrl("javascript:" + params);
    }
}
