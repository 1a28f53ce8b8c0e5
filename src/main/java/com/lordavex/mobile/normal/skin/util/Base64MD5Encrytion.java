/*
 * Base64-encodes the string's default-charset bytes with no line breaks, then returns the MD5
 * helper's digest of that text.
 */
package com.lordavex.mobile.normal.skin.util;

import android.util.Base64;

import com.lordavex.mobile.app.util.MD5;

import java.nio.charset.Charset;

public class Base64MD5Encrytion {

    public static String getBase64Md5(String s){
        byte[] bytes = Base64.encode(s.getBytes(), Base64.NO_WRAP);
        s = new String(bytes, Charset.forName("8859-1"));
        MD5 md5 = new MD5();
        s = md5.getMD5ofStr(s);
        return s;
    }
}
