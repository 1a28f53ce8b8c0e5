package com.lordavex.mobile.plugin.facerecognition.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5工具：人脸库的用户id用登录id的MD5
 */
public class Md5 {

    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * @param text    原文
     * @param charset 原文编码
     * @return 32位小写MD5
     */
    public static String MD5(String text, String charset) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes(charset));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                sb.append(HEX_DIGITS[(b >> 4) & 0x0f]).append(HEX_DIGITS[b & 0x0f]);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
