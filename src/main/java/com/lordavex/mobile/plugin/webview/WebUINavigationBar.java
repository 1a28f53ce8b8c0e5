package com.lordavex.mobile.plugin.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordavex.mobile.plugin.R;

/**
 * 文件描述：网页容器的导航栏：返回、关闭、标题（文字或图片）、右侧按钮区和加载进度条
 */
public class WebUINavigationBar extends LinearLayout {
    private RelativeLayout webNavigation;
    private RelativeLayout webLeftView;
    private RelativeLayout webCenterView;
    private LinearLayout webRightView;
    private ImageView backImageView;
    private ImageView closeImageView;
    private TextView titleTextView;
    private ImageView titleImageView;
    private ProgressBar progressBar;

    public WebUINavigationBar(Context context) {
        this(context, null);
    }

    public WebUINavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.web_ui_navigation_bar, this, true);
        webNavigation = (RelativeLayout) findViewById(R.id.web_navigation);
        webLeftView = (RelativeLayout) findViewById(R.id.web_left_view);
        webCenterView = (RelativeLayout) findViewById(R.id.web_center_view);
        webRightView = (LinearLayout) findViewById(R.id.web_right_view);
        backImageView = (ImageView) findViewById(R.id.web_back_iv);
        closeImageView = (ImageView) findViewById(R.id.web_close_iv);
        titleTextView = (TextView) findViewById(R.id.web_title_tv);
        titleImageView = (ImageView) findViewById(R.id.web_title_iv);
        progressBar = (ProgressBar) findViewById(R.id.web_progress_bar);
    }

    public ImageView getBackImageView() {
        return backImageView;
    }

    public ImageView getCloseImageView() {
        return closeImageView;
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public ImageView getTitleImageView() {
        return titleImageView;
    }

    public ProgressBar getPrgressBar() {
        return progressBar;
    }

    /** 导航栏本身（背景色设在这里） */
    public RelativeLayout getWebNavigation() {
        return webNavigation;
    }

    /** 右侧按钮区 */
    public LinearLayout getWebRightView() {
        return webRightView;
    }

    /** 左侧的附加区域（如头像），与返回、关闭按钮分开 */
    public RelativeLayout getWebLeftView() {
        return webLeftView;
    }

    public RelativeLayout getWebCenterView() {
        return webCenterView;
    }
}
