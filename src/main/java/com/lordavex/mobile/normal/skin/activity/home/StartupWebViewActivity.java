package com.lordavex.mobile.normal.skin.activity.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.lordavex.mobile.boncmobstat.MyBaiduListener;
import com.lordavex.mobile.boncmobstat.StatServer;
import com.lordavex.mobile.normal.skin.R;
import com.lordavex.mobile.plugin.utils.StringUtils;

/*
 * 欢迎界面activity
 */
public class StartupWebViewActivity extends NextWebActivty {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate so that collection is set up before the parent's creation
        // work starts.
        guoXinLogCollection();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void loadWebPageUrl() {
        String webUINavigationBarHiddenFlag = getString(R.string.startup_mode_web_show_navigation);
        String webUrl = getString(R.string.startup_mode_web_url);
        // Any value other than "0" shows the bar.
        if ( "0".equals(webUINavigationBarHiddenFlag) ) {
            webUINavigationBar.setVisibility( View.GONE );
        } else {
            webUINavigationBar.setVisibility( View.VISIBLE );
        }

        if( !StringUtils.isEmpty( webUrl ) ) {
            if( webUrl.indexOf( "www" ) == 0 ) {
                webUrl = "http://" + webUrl;
            }
        }
        webView.loadUrl(webUrl);
    }
    private void guoXinLogCollection() {
        StatServer.setLogEnabled(true);
        StatServer.getInstance().init(this); // 数据采集 非sdk方式，直接调用采集
        StatServer.setOnLocationListener(new MyBaiduListener());
    }
}
