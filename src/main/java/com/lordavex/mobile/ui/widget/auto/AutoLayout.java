package com.lordavex.mobile.ui.widget.auto;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 屏幕适配：界面按360dp宽的设计稿编写，auto(Activity)把当前页面里的固定尺寸
 * （宽高、外边距、内边距、字号）按 屏幕宽度/设计宽度 等比缩放，让不同宽度的屏幕显示比例一致。
 * 每个View只缩放一次，同一页面多次调用（如每个Fragment创建时）不会重复缩放。
 */
public class AutoLayout {

    /** 设计稿宽度，dp */
    private static final float DESIGN_WIDTH_DP = 360f;

    private static AutoLayout instance;

    private final Set<View> scaledViews = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());

    private AutoLayout() {
    }

    public static synchronized AutoLayout getInstance() {
        if (instance == null) {
            instance = new AutoLayout();
        }
        return instance;
    }

    public void auto(Activity activity) {
        if (activity == null) {
            return;
        }
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        float scale = dm.widthPixels / dm.density / DESIGN_WIDTH_DP;
        if (scale == 1f) {
            return;
        }
        View content = activity.findViewById(android.R.id.content);
        if (content != null) {
            scale(content, scale);
        }
    }

    private void scale(View view, float scale) {
        if (scaledViews.add(view)) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params != null) {
                if (params.width > 0) {
                    params.width = Math.round(params.width * scale);
                }
                if (params.height > 0) {
                    params.height = Math.round(params.height * scale);
                }
                if (params instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
                    margins.leftMargin = Math.round(margins.leftMargin * scale);
                    margins.topMargin = Math.round(margins.topMargin * scale);
                    margins.rightMargin = Math.round(margins.rightMargin * scale);
                    margins.bottomMargin = Math.round(margins.bottomMargin * scale);
                }
                view.setLayoutParams(params);
            }
            view.setPadding(Math.round(view.getPaddingLeft() * scale), Math.round(view.getPaddingTop() * scale),
                    Math.round(view.getPaddingRight() * scale), Math.round(view.getPaddingBottom() * scale));
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * scale);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                scale(group.getChildAt(i), scale);
            }
        }
    }
}
