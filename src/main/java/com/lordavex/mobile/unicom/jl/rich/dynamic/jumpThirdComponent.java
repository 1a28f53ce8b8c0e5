/*
 * Carries out a WebView request to open a third-party app feature. jumpThirdApp URL-decodes and
 * parses the call's parameters, then branches on the string type of the first JSON object. "3"
 * asks ThirdAppUtils for app details, "1" opens a third-party H5 page after an access-token check,
 * and "0" starts a native module by moduleId; any other type does nothing. One shared instance is
 * reached through getInstance. encoderValue and decoderValue wrap the standard URL codec and
 * return "" for empty input.
 */
package com.lordavex.mobile.unicom.jl.rich.dynamic;

import android.content.Context;
import android.text.TextUtils;

import com.lordavex.mobile.plugin.web.BehaviorOfWebCallNative;
import com.lordavex.mobile.plugin.web.ParamsOfWebCallNative;
import com.lordavex.mobile.unicom.jl.rich.activity.ThirdAppUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * description: 调用Android的方式跳转第三方应用
 */
public class jumpThirdComponent {

    private static final class JumpThirdHolder {
        private static final jumpThirdComponent jumpThirdComponent = new jumpThirdComponent();
    }

    public static jumpThirdComponent getInstance() {
        return JumpThirdHolder.jumpThirdComponent;
    }

    //调用第三方应用
    public void jumpThirdApp(ParamsOfWebCallNative paramsOfWebCallNative, BehaviorOfWebCallNative behaviorOfWebCallNative) {
        Context context = paramsOfWebCallNative.getWebView().getContext();
        String str = behaviorOfWebCallNative.getParams();

        paramsOfWebCallNative.getWebView();

        // Empty or malformed input surfaces as a JSONException from the parse or from get(0). It
        // is only printed, so nothing is launched.
        String params = decoderValue(str);
        try {
            JSONArray jsonArrayPar = new JSONArray(params);
            JSONObject jsonObject = (JSONObject) jsonArrayPar.get(0);
            String appId = jsonObject.optString("appId");
            String moudleId = jsonObject.optString("moduleId");
            String type = jsonObject.optString("type");
            String downurl = jsonObject.optString("url");
            // For example, url "h5/p?x=1" becomes "h5/p?x=1&paramsKey=" followed by the encoded
            // object; only the type "1" branch uses this value.
            if (!TextUtils.isEmpty(downurl) && downurl.contains("?")) {
                downurl = downurl + "&paramsKey=" + encoderValue(jsonObject.toString());
            } else {
                downurl = downurl + "?paramsKey=" + encoderValue(jsonObject.toString());
            }
            if ("3".equals(type)) {//获取应用详情
                // Passes the whole decoded array text, not just its first object.
                ThirdAppUtils.init(context).getAppDetailInfo(appId, params, false);
            } else if ("1".equals(type)) {//第三方h5地址
                Map<String, Object> map = new HashMap<>();
                // The map carries paramsKey unencoded, while MENU_HTML_URL already holds it
                // encoded in its query.
                map.put("paramsKey", jsonObject.toString());
                map.put("APPID", appId);
                map.put("MOUDLE_ID", moudleId);
                map.put("MENU_HTML_URL", downurl);
                ThirdAppUtils.init(context).chcekAccessToken(map, null, false);
            } else if ("0".equals(type)) {//跳转原生
                ThirdAppUtils.init(context).startNative(moudleId);
            }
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
                // Form encoding turns spaces into "+", which decoderValue turns back into spaces.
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
