package com.lordavex.mobile.plugin.webview;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

/**
 * 文件描述：WebView 加载过程的回调，由 WebViewBaseActivity / WebBaseFragment 转发
 */
public interface WebViewClientInterface {
    void setPageStartAction(WebView webView, String url, Bitmap favicon);

    /**
     * @return true 表示地址已处理，WebView 不再加载
     */
    boolean setPageOverrideLoadingAction(WebView webView, String url);

    void setPageFinishAction(WebView webView, String url);

    void receivedIcon(WebView webView, Bitmap icon);

    void receivedTitle(WebView webView, String title);

    void setPageErrorAction(WebView webView, ErrorInfoOfWebView errorInfo);

    void setProgressedChangedAction(WebView webView, int newProgress);

    void setReceivedSslError(WebView webView, SslErrorHandler handler, SslError error);
}
