package com.lordavex.mobile.unicom.jl.rich.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES加解密工具（DES/ECB/PKCS5Padding，密文为Base64字符串）
 * 密钥取UTF-8字节的前8位
 */
public class DESUtil {
    private static final String CharSet = "UTF-8";
    private static final String ALGORITHM = "DES";
    private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";

    /**
     * 加密，返回Base64格式，失败返回null
     *
     * @param key  密钥
     * @param data 明文
     */
    public static String encode(String key, String data) {
        if (data == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, getKey(key));
            byte[] resultByte = cipher.doFinal(data.getBytes(CharSet));
            return new String(Base64.encode(resultByte, Base64.NO_WRAP), CharSet);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 解密Base64格式的密文，失败返回null
     *
     * @param key  密钥
     * @param data 密文
     */
    public static String decode(String key, String data) {
        if (data == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, getKey(key));
            byte[] resultByte = cipher.doFinal(Base64.decode(data.getBytes(CharSet), Base64.NO_WRAP));
            return new String(resultByte, CharSet);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static SecretKey getKey(String key) throws Exception {
        DESKeySpec keySpec = new DESKeySpec(key.getBytes(CharSet));
        return SecretKeyFactory.getInstance(ALGORITHM).generateSecret(keySpec);
    }
}
