/*
 * Encrypts a string with the shared AES helper and URL-encodes the result so it fits in a query
 * string. The resource key is installed only when the helper has no key yet.
 */
package com.lordavex.mobile.normal.skin.util;

import android.text.TextUtils;

import com.lordavex.mobile.app.util.AES;
import com.lordavex.mobile.normal.skin.R;
import com.lordavex.mobile.normal.skin.application.App;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Base64ASEEncrytion {

    public static String AESKEY = App.context.getString(R.string.qm_aes_key);


    public static String getBase64ASE(String s){
        // An existing helper key is left in place.
        if (TextUtils.isEmpty(AES.getKey())){
            AES.setKey(AESKEY);
        }
        s = AES.encode(s);
        try {
            // If UTF-8 encoding fails, the ciphertext is returned as it is.
            s=URLEncoder.encode(s,"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return s;

    }


}
