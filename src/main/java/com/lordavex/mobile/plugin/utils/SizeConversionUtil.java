package com.lordavex.mobile.plugin.utils;

import android.content.Context;

/**
 * 描述: 尺寸换算
 */
public class SizeConversionUtil {

    /**
     * dp 转 px，四舍五入
     */
    public static int convertDipToPx(Context context, float dip) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }
}
