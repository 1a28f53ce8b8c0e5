package com.lordavex.mobile.normal.skin;

import android.annotation.SuppressLint;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.lordavex.mobile.plugin.utils.StringUtils;
import com.lordavex.mobile.plugin.web.BehaviorOfWebCallNative;
import com.lordavex.mobile.plugin.web.ParamsOfWebCallNative;
import com.lordavex.mobile.plugin.web.WebPluginHelper;

/**
 * 网页页面的父类：布局中的WebView（web_view）与加载进度条（webview_pb，由子类取得），
 * 网页对本地功能的调用（mobile-service地址）交给WebPluginHelper处理
 */
@SuppressLint("Registered")
public class WebBaseActivity extends SkinBaseActivity {

    protected WebView webView;
    protected ProgressBar webview_pb;

    /**
     * 取得布局中的WebView并完成基本设置
     */
    @SuppressLint("SetJavaScriptEnabled")
    protected void initWebView() {
        webView = (WebView) findViewById(R.id.web_view);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        webView.setWebChromeClient(new WebChromeClientLocal());
        webView.setWebViewClient(new WebViewClientLocal());
    }

    /**
     * 加载进度显示在进度条上，加载完成后隐藏进度条
     */
    public class WebChromeClientLocal extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (webview_pb != null) {
                webview_pb.setProgress(newProgress);
                webview_pb.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * 网页调用本地功能的地址由插件处理，不再加载；其余地址由WebView加载
     */
    public class WebViewClientLocal extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            WebPluginHelper helper = WebPluginHelper.getInstance();
            BehaviorOfWebCallNative bowcn = helper.getBehaviorOfWebCallNative(url);
            if (!StringUtils.isEmpty(bowcn.getObject())) {
                helper.callNativeComponent(new ParamsOfWebCallNative(view, url));
                return true;
            }
            return false;
        }
    }
}
