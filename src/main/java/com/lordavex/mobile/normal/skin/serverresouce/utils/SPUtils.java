package com.lordavex.mobile.normal.skin.serverresouce.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * 按文件名缓存的 SharedPreferences 工具
 */
public class SPUtils {

    private static Map<String, SPUtils> SP_UTILS_MAP = new HashMap<>();

    private SharedPreferences sp;

    private SPUtils(String spName, Context context) {
        sp = context.getApplicationContext().getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    public static synchronized SPUtils getInstance(String spName, Context context) {
        SPUtils spUtils = SP_UTILS_MAP.get(spName);
        if (spUtils == null) {
            spUtils = new SPUtils(spName, context);
            SP_UTILS_MAP.put(spName, spUtils);
        }
        return spUtils;
    }

    public void put(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    /**
     * 没有时返回""
     */
    public String getString(String key) {
        return sp.getString(key, "");
    }
}
