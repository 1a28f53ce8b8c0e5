/*
 * Shows an H5 page inside the WebView inherited from WebBaseFragment and keeps the navigation
 * bar's back arrow, close icon and header logo in step with the WebView history. The page address
 * and the back-arrow mode come from the arguments, or from saved state on recreation, and are read
 * in onActivityCreated before initWidget uses them. The chrome and view clients call setBarShow
 * when a title arrives and when a page finishes, because that is when canGoBack can change.
 * backImageShow decides whether the close icon finishes the activity or rewinds the history to its
 * first page.
 */
package com.lordavex.mobile.normal.skin.tab;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.widget.ImageView;

import com.lordavex.mobile.normal.skin.R;
import com.lordavex.mobile.normal.skin.util.SkinConfig;
import com.lordavex.mobile.normal.skin.view.UINavigationBar;

/**
 * 介绍:内嵌H5容器页面
 */
public class WebFragment extends WebBaseFragment {

    /**
     * Key shared by the arguments and the saved-state bundle, so both sources are read the same
     * way.
     */
    public static final String isBackShowKey = "isBackShow";
    private UINavigationBar navigationBar;
    private ImageView image_header;
    private String netPath;
    private ImageView navigationCloseIv;
    /**
     * True: the back arrow stays visible and close finishes the host activity. False: on the first
     * page the header logo replaces the back arrow, and close rewinds to the first page.
     */
    private boolean backImageShow = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_next_web_view, null);
    }

    /**
     * 默认生命周期,读取传递参数并初始化WebView.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Saved state takes priority, so a recreated fragment keeps its values;
        // onSaveInstanceState always writes the flag, so it restores as it was saved.
        if (savedInstanceState != null) {
            netPath = savedInstanceState.getString("MODULEURL");
            backImageShow = savedInstanceState.getBoolean(isBackShowKey);
        } else {
            // On first creation the arguments bundle must be present, or this call throws; a
            // missing flag defaults to true.
            netPath = getArguments().getString("MODULEURL");
            backImageShow = getArguments().getBoolean(isBackShowKey, true);
        }
        // Runs only after netPath and backImageShow are set, because initWidget reads both.
        initWidget();

    }

    /*  初始化控件 */
    @Override
    protected void initWidget() {
        navigationBar = (UINavigationBar) getView().findViewById(R.id.navigationBar);

        image_header = (ImageView) navigationBar.findViewById(R.id.image_header);
        navigationCloseIv = (ImageView) navigationBar.findViewById(R.id.navigation_close_iv);
        // The first call comes before anything loads, so canGoBack is false and the bar starts in
        // its first-page state.
        setBarShow();
        navigationCloseIv.setOnClickListener(this);
        webView.setWebChromeClient(new WebChromeClientLocal() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The page's own title replaces the bar title, and the bar is rechecked against
                // the current history.
                navigationBar.setTitle(title);
                setBarShow();
                logger.i("onGeolocationPermissions onReceivedTitle???");

            }
        });
        webView.setWebViewClient(new WebViewClientLocal() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Once the load finishes, the new entry is in the history, so the back arrow and
                // close icon may need to appear.
                setBarShow();
            }
        });
        // With no address the WebView stays empty, but the bar is still set up.
        if (netPath != null) {
            webView.loadUrl(netPath);
        }
        ImageView imageView = (ImageView) getView().findViewById(R.id.logo_image_back);
        imageView.setOnClickListener(this);
        // The base setup runs last, after the clients above are installed on the WebView.
        super.initWidget();
    }

    /**
     * 更新主题
     */
    @Override
    public void updateTheme() {
        super.updateTheme();
        //改变导航栏背景色
        SkinConfig.setBackgroundColor(navigationBar, "navigation_background_color");
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        //点击返回键
        if (v.getId() == R.id.logo_image_back) {

            // The back arrow walks the WebView history first and hands control to the activity
            // only on the first page.
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                getActivity().onBackPressed();
            }
        }
        if (i == R.id.navigation_close_iv) {
            if (backImageShow) {
                getActivity().finish();

            } else {
                // Example: history A, B, C with current index 2 gives goBackOrForward(-2), which
                // lands on A.
                WebBackForwardList mWebBackForwardList = webView.copyBackForwardList();
//获取当前页面的下标(第几个页面)
                int currentIndex = mWebBackForwardList.getCurrentIndex();
                webView.goBackOrForward(-currentIndex);
            }
        }

    }

    /* 保存状态 */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (netPath != null) {
            outState.putString("MODULEURL", netPath);
        }
        // The flag is written every time; the address is written only when one exists.
        outState.putBoolean(isBackShowKey, backImageShow);
    }

    /**
     * Four cases: whenever there is history, both modes show the back arrow and close icon and
     * hide the logo. On the first page, mode true shows only the back arrow, and mode false hides
     * it and shows the logo loaded from headImgUrl.
     */
    private void setBarShow() {

        if (backImageShow) {
            if (webView.canGoBack()) {
                showBackImage();
                image_header.setVisibility(View.GONE);
                navigationCloseIv.setVisibility(View.VISIBLE);
            } else {
                showBackImage();
                image_header.setVisibility(View.GONE);
                navigationCloseIv.setVisibility(View.GONE);
            }
        } else {
            if (webView.canGoBack()) {
                showBackImage();
                image_header.setVisibility(View.GONE);
                navigationCloseIv.setVisibility(View.VISIBLE);
            } else {
                hideBackImage();
                navigationCloseIv.setVisibility(View.GONE);
                image_header.setVisibility(View.VISIBLE);
                setLogoImage(image_header,headImgUrl);
            }

        }
    }

    @Override
    protected void hideBackImage() {
        // INVISIBLE keeps the view in the layout, narrowed to a margin-wide spacer; its height is
        // the last measured value, which is zero before the first layout pass.
        ImageView imageView = (ImageView) getView().findViewById(R.id.logo_image_back);
        imageView.setVisibility(View.INVISIBLE);
        imageView.setLayoutParams(new android.widget.LinearLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.activity_horizontal_margin), imageView.getMeasuredHeight()));
    }

    protected void showBackImage() {

        ImageView imageView = (ImageView) getView().findViewById(R.id.logo_image_back);
        imageView.setVisibility(View.VISIBLE);
        // Restores the icon width and the full bar height that hideBackImage replaced.
        imageView.setLayoutParams(new android.widget.LinearLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.default_icon_width), android.widget.LinearLayout.LayoutParams.MATCH_PARENT));
    }
    /**
     * For the back key: steps back through the page history and shows the exit prompt only when
     * there is no earlier page or no WebView.
     */
    public void setWebViewBack() {
        if (webView != null && webView.canGoBack()) {//如果有上一个页面
            webView.goBack();//后退
        } else {//其它情况
            showExitAlert();//显示提示框
        }
    }

}
