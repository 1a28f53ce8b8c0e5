/*
 * Decodes strings through AES, installing a default key read from string resources whenever AES
 * reports no key.
 */
package com.lordavex.mobile.normal.skin.channel.channel_edit.utils;

import android.text.TextUtils;

import com.lordavex.mobile.app.util.AES;
import com.lordavex.mobile.normal.skin.R;
import com.lordavex.mobile.normal.skin.application.App;

public class AESEncrytion {

    public static String AESKEY = App.context.getString(R.string.qm_aes_key);

    /**
     * An empty or null key is ignored, leaving the current AES key in place.
     */
    public static void setAesKey(String aesKey) {
        if (!TextUtils.isEmpty(aesKey))
            AES.setKey(aesKey);
    }

    public static String AesDecode(String data) {
        if(TextUtils.isEmpty(AES.getKey())){
            AES.setKey(AESKEY);
        }
        // Null or empty input returns "" without calling AES.decode.
        if (!TextUtils.isEmpty(data))
            return AES.decode(data);
        return "";
    }
}
