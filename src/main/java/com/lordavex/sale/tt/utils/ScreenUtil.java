package com.lordavex.sale.tt.utils;

import android.content.Context;

/**
 * 屏幕尺寸换算
 */
public class ScreenUtil {

    private static ScreenUtil inst;

    private final float density;

    private ScreenUtil(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    public static synchronized ScreenUtil instance(Context context) {
        if (inst == null) {
            inst = new ScreenUtil(context.getApplicationContext());
        }
        return inst;
    }

    public int dip2px(int dipValue) {
        return (int) (dipValue * density + 0.5f);
    }
}
