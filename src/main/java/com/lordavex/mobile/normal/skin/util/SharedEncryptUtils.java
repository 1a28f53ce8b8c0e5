package com.lordavex.mobile.normal.skin.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lordavex.mobile.normal.skin.application.App;

/**
 * 加密保存用户信息：值经 AES 加密后存入"quickMobile"配置文件，读取时解密
 */
public class SharedEncryptUtils {

    private static final String SP_NAME = "quickMobile";

    private static SharedPreferences getSp() {
        return App.context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 加密保存，空值原样保存
     */
    public static void put(String key, String value) {
        String saveValue = value;
        if (!TextUtils.isEmpty(value)) {
            saveValue = AESUtil.encode(value, AESUtil.Key);
        }
        getSp().edit().putString(key, saveValue).commit();
    }

    /**
     * 读取并解密，没有时返回""；不是密文的值(明文写入的)原样返回
     */
    public static String getString(String key) {
        String value = getSp().getString(key, "");
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        String decodeValue = AESUtil.decode(value, AESUtil.Key);
        return decodeValue == null ? value : decodeValue;
    }
}
