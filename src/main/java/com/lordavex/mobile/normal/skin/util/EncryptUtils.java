package com.lordavex.mobile.normal.skin.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 摘要工具类：结果为大写十六进制字符串
 */
public class EncryptUtils {

    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    public static String encryptMD5ToString(String data) {
        return hashToString(data, "MD5");
    }

    public static String encryptSHA1ToString(String data) {
        return hashToString(data, "SHA-1");
    }

    public static String encryptSHA256ToString(String data) {
        return hashToString(data, "SHA-256");
    }

    private static String hashToString(String data, String algorithm) {
        if (data == null) {
            return "";
        }
        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            byte[] bytes = md.digest(data.getBytes(Charset.forName("UTF-8")));
            char[] chars = new char[bytes.length * 2];
            for (int i = 0; i < bytes.length; i++) {
                chars[i * 2] = HEX_DIGITS[(bytes[i] >> 4) & 0x0f];
                chars[i * 2 + 1] = HEX_DIGITS[bytes[i] & 0x0f];
            }
            return new String(chars);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }
}
