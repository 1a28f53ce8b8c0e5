/*
 * Opens an app-binding web page in response to a call from a WebView. jumpBind URL-decodes the
 * call's parameters as UTF-8, parses them as a JSON array and reads appId from its first object.
 * It then starts ManeuWebActivity with a bind URL built from UrlPools constants, the stored
 * ACCESSTOKEN value and the encoded appId. One shared instance is reached through getInstance, and
 * each jumpBind call overwrites its context field. encoderValue and decoderValue wrap the standard
 * URL codec and return "" for empty input.
 */
package com.lordavex.mobile.unicom.jl.rich.dynamic;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lordavex.mobile.normal.skin.application.App;
import com.lordavex.mobile.normal.skin.util.SkinConfig;
import com.lordavex.mobile.plugin.web.BehaviorOfWebCallNative;
import com.lordavex.mobile.plugin.web.ParamsOfWebCallNative;
import com.lordavex.mobile.unicom.jl.rich.activity.ManeuWebActivity;
import com.lordavex.mobile.unicom.jl.rich.net.UrlPools;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class jumpBindComponent {
    private Context context;

    /**
     * Holder idiom: the JVM creates the single instance when getInstance first touches this class,
     * and class initialization makes that creation thread-safe.
     */
    private static final class JumpBindHolder {
        private static final jumpBindComponent jumpBindComponent = new jumpBindComponent();
    }

    public static jumpBindComponent getInstance() {
        return JumpBindHolder.jumpBindComponent;
    }

    public void jumpBind(ParamsOfWebCallNative paramsOfWebCallNative, BehaviorOfWebCallNative behaviorOfWebCallNative) {
        context = paramsOfWebCallNative.getWebView().getContext();
        String str = behaviorOfWebCallNative.getParams();

        paramsOfWebCallNative.getWebView();

        // A null or empty params string decodes to "", which new JSONArray rejects with a
        // JSONException. That error, and an empty array failing at get(0), land in the catch
        // below, so no page opens.
        String params = decoderValue(str);
        try {
            JSONArray jsonArrayPar = new JSONArray(params);
            JSONObject jsonObject = (JSONObject) jsonArrayPar.get(0);
            String appId = jsonObject.optString("appId");
            String moudleId = jsonObject.optString("moduleId");
            String type = jsonObject.optString("type");
            String downurl = jsonObject.optString("url");
            // Appends the whole first object as paramsKey, choosing & or ? by whether the url
            // already has a query: "a?x=1" gives "a?x=1&paramsKey=...", while an empty url gives
            // "?paramsKey=...".
            if (!TextUtils.isEmpty(downurl) && downurl.contains("?")) {
                downurl = downurl + "&paramsKey=" + encoderValue(jsonObject.toString());
            } else {
                downurl = downurl + "?paramsKey=" + encoderValue(jsonObject.toString());
            }
            String accessToken = new App(context).getString("ACCESSTOKEN");

            Intent intent = new Intent(context, ManeuWebActivity.class);
            intent.putExtra("isBackShow", true);
            intent.putExtra("navigationBarDefaultBgColor", SkinConfig.getSkinOrLocalColor(context, "navigation_background_color"));
            // appId is URL-encoded here, but the token is inserted exactly as stored.
            intent.putExtra("loadWebUrl", UrlPools.HOST_OUT + UrlPools.HOST_APPAUTH1 + UrlPools.APP_BIND + "?accessToken=" + accessToken + "&appId=" + encoderValue(appId));
            context.startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //URL编码
    public String encoderValue(String pvalue) {
        String str = "";
        if (TextUtils.isEmpty(pvalue)) {
            return str;
        } else {
            try {
                str = URLEncoder.encode(pvalue, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return str;
    }

    //URL解码
    public String decoderValue(String pvalue) {
        String str = "";
        if (TextUtils.isEmpty(pvalue)) {
            return str;
        } else {
            try {
                str = URLDecoder.decode(pvalue, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return str;
    }
}
