package com.lordavex.mobile.plugin.web;

import android.webkit.WebView;

import com.lordavex.mobile.normal.skin.bean.PermissionOfWebCallNative;

/**
 * 描述: web 调用本地方法时的环境：发起调用的 WebView 与调用地址
 */
public class ParamsOfWebCallNative {
    private WebView webView;
    private String loadUrl;
    private PermissionOfWebCallNative permissionOfWebCallNative;

    public ParamsOfWebCallNative(WebView webView, String loadUrl) {
        this.webView = webView;
        this.loadUrl = loadUrl;
    }

    public WebView getWebView() {
        return webView;
    }

    public String getLoadUrl() {
        return loadUrl;
    }

    /**
     * 本次调用所请求的权限：调用地址中的操作对象及其操作命令
     */
    public PermissionOfWebCallNative getPermissionOfWebCallNative() {
        if (permissionOfWebCallNative == null) {
            BehaviorOfWebCallNative behavior = WebPluginHelper.getInstance().getBehaviorOfWebCallNative(loadUrl);
            permissionOfWebCallNative = new PermissionOfWebCallNative(behavior.getObject(), behavior.getAction());
        }
        return permissionOfWebCallNative;
    }
}
