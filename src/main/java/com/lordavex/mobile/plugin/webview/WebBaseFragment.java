package com.lordavex.mobile.plugin.webview;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lordavex.mobile.plugin.R;

/**
 * 文件描述：网页容器 Fragment 的基类，布局与 WebViewBaseActivity 相同
 */
public abstract class WebBaseFragment extends Fragment implements WebViewClientInterface {
    protected Context context;
    protected WebView webView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // 导航栏右上角菜单等需要 Activity
        this.context = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.web_view_base, container, false);
    }

    protected void initWidget() {
        webView = (WebView) getView().findViewById(R.id.web_view);
    }

    protected void setWebViewAttribute() {
        WebViewSetting.setWebViewAttribute(webView);
    }

    protected void initWebViewClient() {
        WebViewSetting.initWebViewClient(webView, this);
    }

}
