package com.lordavex.mobile.boncmobstat.deviceinfo;

import java.io.UnsupportedEncodingException;

/**
 * 上传数据的编码:UTF-8字节,调用方再做Base64和URL编码
 */
public class UserSession {

    public static byte[] encode(String data) throws UnsupportedEncodingException {
        return data.getBytes("UTF-8");
    }
}
