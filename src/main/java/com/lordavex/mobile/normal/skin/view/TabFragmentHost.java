package com.lordavex.mobile.normal.skin.view;

import android.content.Context;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;

/**
 * 底部标签切换Fragment的TabHost（setup、newTabSpec、addTab、getTabWidget、getCurrentTabTag
 * 都由support库的FragmentTabHost提供）
 */
public class TabFragmentHost extends FragmentTabHost {

    public TabFragmentHost(Context context) {
        super(context);
    }

    public TabFragmentHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
