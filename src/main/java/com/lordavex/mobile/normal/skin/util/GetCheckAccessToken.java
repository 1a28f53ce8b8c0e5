/*
 * Gets an access token for a web page and passes it to the WebView's JavaScript.
 * getCheckAccessToken stores the context and ids in static fields, reads the saved open token from
 * the "OpenToken" preferences and posts it to the check endpoint. A CODE of 1 shows the server's
 * message, 0 uses the token returned in DATA, and 2 requests a new token with the session token
 * id. Both token paths post to the main-thread handler, which calls
 * boncAppEngine.accessToken.successHandler. The statics are shared, so a later call overwrites the
 * values that pending callbacks read.
 */
package com.lordavex.mobile.normal.skin.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.webkit.WebView;
import android.widget.Toast;

import com.lordavex.mobile.app.net.base.HttpOnConnectionListener;
import com.lordavex.mobile.normal.skin.url.UrlPool;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 校验Access的Token是否有效；
 */

public class GetCheckAccessToken {

    /**
     * new Handler() binds to the Looper of the thread that initializes this class and throws if
     * that thread has none, so the class must first be used on a looper thread such as the main
     * thread.
     */
    static Handler handler = new Handler();
    private static String mappId;
    private static String mmoduleId;
    private static String msessionTokenId;
    private static Context mContext ;
    public static void getCheckAccessToken(final Context context, final String appId, final String moduleId, final String sessionTokenId, final WebView webView){
        mContext = context;
        mappId=appId;
        mmoduleId=appId;
        msessionTokenId = sessionTokenId;
        //获取缓存中的AccessToken和AppId校验AccessToken是否有效
        String OpenToken = gotAccessToken(appId);
        // The moduleId argument goes straight into the request. The stored static fields are read
        // only on the CODE 2 path.
        chcekAccessToken(OpenToken,moduleId,webView);
    }



    /**
     * 获取accessToken
     */
    public static String gotAccessToken(String appId) {
        // Depends on mContext, which getCheckAccessToken sets first. Example: appId "42" reads key
        // "LOGINNAME42", and an empty string comes back when nothing is saved.
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("OpenToken", Context.MODE_PRIVATE);
        String openToken = sharedPreferences.getString("LOGINNAME"+appId,"");
        return openToken;
    }

    private static void chcekAccessToken(final String openToken, final String moduleId, final WebView webView){
        HashMap<String, String> params = new HashMap<>();
        params.put("openToken",openToken);
        params.put("moduleId",moduleId);
        HttpUtils.init(mContext).httpPost(UrlPool.HOST
                + UrlPool.CHECK_OPENTOKEN, FrameReqFlag.StartFlag.checkOpenToken, params, null, false, new HttpOnConnectionListener() {
            @Override
            public void onResponseOK() {

            }

            @Override
            public void onSuccessd(byte[] data) {
                Map resultObject = null;
                String result0 = new String(data);
                try {
                    JsonStrUtil jsonStrUtil = new JsonStrUtil(result0);
                    // When parsing fails, resultObject stays null and the response is ignored
                    // without any message.
                    resultObject = (Map)jsonStrUtil.getResultObject();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if(resultObject!=null){
                    // CODE is compared as a string, so "1", "2" and "0" must arrive as text
                    // values.
                    if (resultObject.get("CODE").equals("1")){
                        //校验Token失败
                        Toast.makeText(mContext,resultObject.get("MESSAGE")+"",Toast.LENGTH_SHORT).show();
                    }else if (resultObject.get("CODE").equals("2")){
                        // Uses mappId and msessionTokenId from the most recent getCheckAccessToken
                        // call.
                        getAcessToken(mappId,msessionTokenId,moduleId,webView);
                    }else if (resultObject.get("CODE").equals("0")){
                        try {
                            JSONObject resultJson = new JSONObject(result0);
                            String responseCode = resultJson.getString("CODE");
                            if (responseCode.equals("0")) {
                                // Reading DATA with getString and parsing it again works whether
                                // DATA is a nested object or a string that holds JSON.
                                JSONObject resultJson1 = new JSONObject(resultJson.getString("DATA"));
                                final String accessToken = resultJson1.getString("accessToken");
                                // The network callback can run off the main thread, and the
                                // WebView must be called on the thread that owns it, so the call
                                // is posted to handler.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        JSONObject json = new JSONObject();
                                        try {
                                            json.put("accessToken",accessToken);
                                            json.put("rankUrl",UrlPool.HOST);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        // Example: token "abc" produces
                                        // javascript:boncAppEngine.accessToken.successHandler({"accessToken":"abc","rankUrl":"<host>"}),
                                        // passing the JSON as an object literal.
                                        webView.loadUrl("javascript:boncAppEngine.accessToken.successHandler("+json.toString()+")");
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    }

            }

            // Disconnects, errors and failed statuses leave the page without a callback or
            // message.
            @Override
            public void onDisconnected() {

            }

            @Override
            public void onError(Exception e) {

            }

            @Override
            public void onResponseFailed(int statusCode) {

            }
        });

    }

    //获取AccessToken
    private static void getAcessToken(String appId, String AccessToken, String moduleId, final WebView webView){
        HashMap<String, String> params = new HashMap<>();
        params.put("AppID",appId);
        // ACCESSTOKEN carries the session token id, and category is always "1".
        params.put("ACCESSTOKEN",AccessToken);
        params.put("moduleId",moduleId);
        params.put("category","1");
        HttpUtils.init(mContext).httpPost(UrlPool.HOST
                + UrlPool.THIRD_APP_ACCESSTOKEN, FrameReqFlag.StartFlag.getAccessToken, params, null, false, new HttpOnConnectionListener() {
            @Override
            public void onResponseOK() {
            }
            @Override
            public void onSuccessd(byte[] data) {
                try {
                    String result0 = new String(data);
                    JSONObject resultJson = new JSONObject(result0);
                    String responseCode = resultJson.getString("CODE");
                    // Any CODE other than "0" ends here with no call into the page.
                    if (responseCode.equals("0")) {
                        JSONObject resultJson1 = new JSONObject(resultJson.getString("DATA"));
                        final String accessToken = resultJson1.getString("accessToken");
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                JSONObject json = new JSONObject();
                                try {
                                    json.put("accessToken",accessToken);
                                    json.put("rankUrl",UrlPool.HOST);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                webView.loadUrl("javascript:boncAppEngine.accessToken.successHandler("+json.toString()+")");
                            }
                        });

                    }
                } catch (
                        JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onDisconnected() {

            }

            @Override
            public void onError(Exception e) {

            }

            @Override
            public void onResponseFailed(int statusCode) {

            }
        });

    }
}
