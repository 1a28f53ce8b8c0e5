package com.lordavex.mobile.plugin.web;

import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述: 二维码扫描插件，把扫描界面返回的结果（extra "result"）回传给网页
 */
public class WebScanPlugin {

    public void putQrcodeTojs(Intent data, WebView webView) {
        String result = data == null ? null : data.getStringExtra("result");
        if (TextUtils.isEmpty(result)) {
            setErrorInfo(webView, "未扫描到二维码");
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("codeInfo", result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        webView.loadUrl("javascript:boncAppEngine.codeScanner.successHandler(" + jsonObject.toString() + ")");
    }

    public void cancelScan(WebView webView) {
        setErrorInfo(webView, "已取消扫描");
    }

    public void setErrorInfo(WebView webView, String errorInfo) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("description", errorInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        webView.loadUrl("javascript:boncAppEngine.codeScanner.errorHandler(" + jsonObject.toString() + ")");
    }
}
