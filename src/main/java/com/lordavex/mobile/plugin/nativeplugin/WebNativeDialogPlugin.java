package com.lordavex.mobile.plugin.nativeplugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import com.lordavex.mobile.plugin.web.BehaviorOfWebCallNative;
import com.lordavex.mobile.plugin.web.ParamsOfWebCallNative;

import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述: 原生对话框插件，按网页参数弹出提示框或 Toast
 * 参数 {title, message, confirmText, cancelText}，提示框的点击结果以 {index: 0确定/1取消} 回传
 */
public class WebNativeDialogPlugin {

    public void showDialog(BehaviorOfWebCallNative behaviorOfWebCallNative, ParamsOfWebCallNative paramsOfWebCallNative) {
        final WebView webView = paramsOfWebCallNative.getWebView();
        Context context = webView.getContext();
        JSONObject params = getParams(behaviorOfWebCallNative.getParams());
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(params.optString("title", ""))
                .setMessage(params.optString("message", ""))
                .setCancelable(false)
                .setPositiveButton(params.optString("confirmText", "确定"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        passClickToJs(webView, 0);
                    }
                });
        String cancelText = params.optString("cancelText", "");
        if (!TextUtils.isEmpty(cancelText)) {
            builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    passClickToJs(webView, 1);
                }
            });
        }
        if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
            builder.create().show();
        }
    }

    public void showToast(BehaviorOfWebCallNative behaviorOfWebCallNative, ParamsOfWebCallNative paramsOfWebCallNative) {
        JSONObject params = getParams(behaviorOfWebCallNative.getParams());
        int duration = "long".equals(params.optString("duration")) ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        Toast.makeText(paramsOfWebCallNative.getWebView().getContext(), params.optString("message", ""), duration).show();
    }

    private void passClickToJs(WebView webView, int index) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("index", index);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        webView.loadUrl("javascript:boncAppEngine.dialog.successHandler(" + jsonObject.toString() + ")");
    }

    /**
     * 参数为 URL 编码的 JSON 对象，或只含一个对象的 JSON 数组
     */
    private JSONObject getParams(String params) {
        if (!TextUtils.isEmpty(params)) {
            try {
                String decoded = URLDecoder.decode(params, "utf-8").trim();
                if (decoded.startsWith("[")) {
                    return new JSONArray(decoded).getJSONObject(0);
                }
                return new JSONObject(decoded);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new JSONObject();
    }
}
