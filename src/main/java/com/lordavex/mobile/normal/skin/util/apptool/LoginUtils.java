/*
 * Helpers for the logged-in user. One copies a fixed set of profile fields from a map into
 * encrypted shared preferences. The other builds the signed parameter map for a web view request
 * from an encrypted token and a JSON payload. The signature covers the decoded token's timestamp
 * and nonce, an app token string and the AES-encrypted payload, so all of these must come from the
 * same call.
 */
package com.lordavex.mobile.normal.skin.util.apptool;

import android.content.Context;
import android.util.Base64;

import com.lordavex.mobile.app.util.AES;
import com.lordavex.mobile.app.util.MD5;
import com.lordavex.mobile.normal.skin.R;
import com.lordavex.mobile.normal.skin.channel.channel_edit.utils.AESEncrytion;
import com.lordavex.mobile.normal.skin.util.SharedEncryptUtils;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginUtils {


    /**
     * 将一些信息保纯入SharedPreference 中
     *
     */
    public static void saveUserInfoIntoSp(Map userMap) {
        // Each key is read from the map. A missing key passes null as the value, and a value that
        // is not a String throws ClassCastException.
        String[] cacheKeys = {"EMAIL", "FULLNAME", "HEADIMGURL", "LOGINNAME", "LOGINPHONE", "USERID", "QQ", "WECHAT", "SECURITYLEVEL", "UPDPWDTIME", "UNIONID"};
        for (String key : cacheKeys) {
            SharedEncryptUtils.put(String.valueOf(key), (String) userMap.get(String.valueOf(key)));
        }

    }

    /**
     * webview 浏览 根据AES解密构造一些参数
     */
    public static Map<String, Object> structSignatureData(Context context, String token, JSONObject jsonObject) {
        Map<String, Object> signatureData = new HashMap<>();
        String nonceTime = AESEncrytion.AesDecode(token);
        // The decoded token holds a timestamp followed by a four-character nonce. For example,
        // "123456789wxyz" gives nonce "wxyz" and timestamp "123456789". A decoded string shorter
        // than four characters throws here, and a non-numeric prefix fails in Long.parseLong
        // below.
        String nonce = nonceTime.substring(nonceTime.length() - 4, nonceTime.length());
        String timestamp = nonceTime.substring(0, nonceTime.length() - 4);
        long before = System.currentTimeMillis();
        timestamp = String.valueOf(System.currentTimeMillis() - before + Long.parseLong(timestamp));
        AES.setKey(context.getString(R.string.qm_aes_key));
        String _data = AES.encode(jsonObject.toString());

        String join = new StringBuilder()
                .append(timestamp)
                .append(nonce)
                .append(context.getString(R.string.qm_token))
                .append(_data)
                .toString();
        // Sorting makes the signature depend only on which characters occur, not their order; for
        // example, "b1a" becomes "1ab". The sorted text is then Base64-encoded without line breaks
        // and hashed with MD5.
        char a[] = join.toCharArray();
        Arrays.sort(a);
        String joinSort = String.valueOf(a);
        byte[] joinSortByte = Base64.encode(joinSort.getBytes(), Base64.NO_WRAP);

        String joinSort8859 = new String(joinSortByte, Charset.forName("8859-1"));
        String signature = new MD5().getMD5ofStr(joinSort8859);

        signatureData.put("_data", _data);
        signatureData.put("signature", signature);
        signatureData.put("timestamp", timestamp);
        signatureData.put("nonce", nonce);
        signatureData.put("appId", context.getString(R.string.qm_appId));
        signatureData.put("category", "1");
        return signatureData;
    }
}
