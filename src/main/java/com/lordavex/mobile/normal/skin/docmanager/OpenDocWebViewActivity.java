/*
 * Shows a document in the inherited web page screen and adds a toolbar button that hands the same
 * file to another app. setNavigationInitalState tints the navigation bar from the
 * "navigationBarDefaultBgColor" intent extra, falling back to the web_navigation_bg color.
 * loadWebPageUrl loads loadWebUrl and wires the button to OpenFileUtil.
 */
package com.lordavex.mobile.normal.skin.docmanager;

import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.ImageView;

import com.lordavex.mobile.normal.skin.R;
import com.lordavex.mobile.normal.skin.activity.home.NextWebActivty;

import java.io.File;

//显示打开使用其他应用打开标题栏view
public class OpenDocWebViewActivity extends NextWebActivty {

    @Override
    protected void setNavigationInitalState(){
        // Skips the tint when the navigation view is absent.
        if(webNavigation!=null){
            webNavigation.setBackgroundColor(getIntent().getIntExtra("navigationBarDefaultBgColor",context.getResources().getColor(R.color.web_navigation_bg)));
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void loadWebPageUrl() {
        webView.loadUrl(loadWebUrl);
        ImageView imageView = new ImageView(OpenDocWebViewActivity.this);
        imageView.setBackgroundResource(R.drawable.image_more);
        // The button goes into the navigation bar's right-hand container, next to whatever the
        // parent screen already placed there.
        webUINavigationBar.getWebRightView().addView(imageView);
        String path = getIntent().getStringExtra("path");
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] split = loadWebUrl.split("[?]");
                // 去掉 "file://" 前缀得到本地路径
                if(loadWebUrl.trim().startsWith("file")) {
                    loadWebUrl = loadWebUrl.trim();
                    loadWebUrl = loadWebUrl.substring(7);
                }
                OpenFileUtil.getInstance().openFile(OpenDocWebViewActivity.this,new File(loadWebUrl.trim()));
            }
        });
    }
}
