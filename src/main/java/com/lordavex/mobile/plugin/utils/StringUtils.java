package com.lordavex.mobile.plugin.utils;

/**
 * 描述: 字符串工具
 */
public class StringUtils {

    /**
     * null、空白串以及由 null 拼接得到的 "null" 都视为空
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0 || "null".equals(str.trim());
    }
}
