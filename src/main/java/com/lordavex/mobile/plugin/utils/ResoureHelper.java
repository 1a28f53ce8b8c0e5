package com.lordavex.mobile.plugin.utils;

import android.content.Context;

/**
 * 描述: 按名称查找应用内资源
 */
public class ResoureHelper {

    /**
     * @param name 资源名，如网页传来的 localImageName
     * @param type 资源类型，如 "drawable"
     * @return 资源 id，没有该资源时为 0
     */
    public static int getResourecId(Context context, String name, String type) {
        if (StringUtils.isEmpty(name)) {
            return 0;
        }
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
