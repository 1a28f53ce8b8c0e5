package com.lordavex.mobile.normal.skin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordavex.mobile.normal.skin.R;

/**
 * 自定义导航栏: 居中显示标题, 布局中写在其内部的控件(返回按钮等)照常显示
 */
public class UINavigationBar extends RelativeLayout {

    private TextView mTitleView;

    public UINavigationBar(Context context) {
        this(context, null);
    }

    public UINavigationBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UINavigationBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTitleView(context);
    }

    private void initTitleView(Context context) {
        mTitleView = new TextView(context);
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setSingleLine(true);
        mTitleView.setTextColor(getResources().getColor(R.color.nav_default_white_text_color));
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(mTitleView, params);
    }

    /**
     * 设置标题
     */
    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    /**
     * 设置标题、标题颜色和字号
     *
     * @param title    标题
     * @param color    颜色值
     * @param dimenRes 字号的尺寸资源id
     */
    public void setTitle(String title, int color, int dimenRes) {
        mTitleView.setText(title);
        mTitleView.setTextColor(color);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(dimenRes));
    }
}
