package com.lordavex.sale.tt.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordavex.mobile.normal.skin.util.SkinConfig;
import com.lordavex.sale.tt.R;

/**
 * IM界面的基类：顶部标题栏(左按钮、左文字、标题、右按钮)，子类的内容放进 topContentView
 */
public class TTBaseActivity extends FragmentActivity {

    protected Context context;
    protected ViewGroup topBar;
    protected ImageView topLeftBtn;
    protected TextView topLeftText;
    protected TextView topTitleTxt;
    protected ImageView topRightBtn;
    protected ViewGroup topContentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.tt_activity_base);
        topBar = (ViewGroup) findViewById(R.id.top_bar);
        topLeftBtn = (ImageView) findViewById(R.id.left_btn);
        topLeftText = (TextView) findViewById(R.id.left_txt);
        topTitleTxt = (TextView) findViewById(R.id.base_activity_title);
        topRightBtn = (ImageView) findViewById(R.id.right_btn);
        topContentView = (ViewGroup) findViewById(R.id.base_activity_content);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // 子类的 onCreate 都执行完后再套用皮肤
        updateTheme();
    }

    /**
     * 标题栏套用皮肤的颜色
     */
    protected void updateTheme() {
        SkinConfig.setBackgroundColor(topBar, "navigation_background_color");
        SkinConfig.setTextColor(topTitleTxt, "nav_default_white_text_color");
        SkinConfig.setTextColor(topLeftText, "nav_default_white_text_color");
    }

    public void setTitle(String title) {
        topTitleTxt.setText(title);
    }

    public void setLeftButton(int resId) {
        if (resId == 0) {
            return;
        }
        topLeftBtn.setImageResource(resId);
        topLeftBtn.setVisibility(View.VISIBLE);
    }

    public void setLeftText(String text) {
        topLeftText.setText(text);
        topLeftText.setVisibility(View.VISIBLE);
    }
}
