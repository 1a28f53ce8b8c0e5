package com.lordavex.mobile.plugin.webview;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.webkit.WebView;

import com.lordavex.mobile.plugin.R;

/**
 * 文件描述：网页容器的基类，布局为导航栏 + WebView + 加载失败提示
 */
public class WebViewBaseActivity extends AppCompatActivity {
    protected Context context;
    protected WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 标题由布局中的导航栏显示
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        context = this;
        setContentView(R.layout.web_view_base);
    }

    protected void initWidget() {
        webView = (WebView) findViewById(R.id.web_view);
    }

    protected void setWebViewAttribute() {
        WebViewSetting.setWebViewAttribute(webView);
    }

    /**
     * 实现了 WebViewClientInterface 的子类接收页面加载的回调
     */
    protected void initWebViewClient() {
        if (this instanceof WebViewClientInterface) {
            WebViewSetting.initWebViewClient(webView, (WebViewClientInterface) this);
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
        }
        super.onDestroy();
    }
}
