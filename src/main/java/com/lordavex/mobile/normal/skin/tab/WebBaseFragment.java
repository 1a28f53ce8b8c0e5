package com.lordavex.mobile.normal.skin.tab;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.lordavex.mobile.normal.skin.R;
import com.lordavex.mobile.plugin.utils.StringUtils;
import com.lordavex.mobile.plugin.web.BehaviorOfWebCallNative;
import com.lordavex.mobile.plugin.web.ParamsOfWebCallNative;
import com.lordavex.mobile.plugin.web.WebPluginHelper;

/**
 * 内嵌网页Fragment的父类：布局中的WebView（web_view）在onActivityCreated中取得并设置，
 * 加载进度显示在webview_pb上，网页对本地功能的调用（mobile-service地址）交给WebPluginHelper处理
 */
public class WebBaseFragment extends SkinBaseFragment {

    protected WebView webView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initWebView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        webView = (WebView) getView().findViewById(R.id.web_view);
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
            View root = getView();
            ProgressBar progressBar = root == null ? null : (ProgressBar) root.findViewById(R.id.webview_pb);
            if (progressBar != null) {
                progressBar.setProgress(newProgress);
                progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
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
