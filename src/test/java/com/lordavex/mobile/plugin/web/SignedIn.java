package com.lordavex.mobile.plugin.web;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.util.Base64;

import com.lordavex.mobile.app.util.AES;
import com.lordavex.mobile.app.util.MD5;
import com.lordavex.mobile.normal.skin.R;
import com.lordavex.mobile.normal.skin.channel.channel_edit.utils.AESEncrytion;
import com.lordavex.mobile.normal.skin.util.SharedEncryptUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import portal.stub.BackendServer;

/**
 * The user signed in earlier: the app holds an access token that the backend stand-in issued for
 * the account, got the way the login screen gets it (authorize code, then the signed token request).
 */
final class SignedIn {

    private SignedIn() {
    }

    /** Signs the account in and keeps its access token where the app keeps it; returns the token. */
    static String as(String account, String password) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Map<String, Object> code = new LinkedHashMap<>();
        code.put("appId", context.getString(R.string.qm_appId));
        code.put("secrityId", context.getString(R.string.qm_appSecret));
        JSONObject authorize = post("oauth/authorize.do", code).getJSONObject("DATA");

        JSONObject request = new JSONObject();
        request.put("code", authorize.getString("AKCODE"));
        request.put("user_id", account);
        request.put("password", new MD5().getMD5ofStr(password));   // pw_encode 2, the stand-in's configuration
        request.put("secrityId", context.getString(R.string.qm_appSecret));
        JSONObject answer = post("oauth/getAccessTokenByVerify.do", signed(context, authorize.getString("TIMESTAMP"), request));
        assertEquals(answer.toString(), "0", answer.getString("CODE"));
        String token = answer.getJSONObject("DATA").getString("ACCESSTOKEN");
        SharedEncryptUtils.put("ACCESSTOKEN", token);
        return token;
    }

    /**
     * The signed token request, as LoginUtils.structSignatureData builds it (that method names the
     * charset "8859-1", which only Android's ICU knows; the Base64 text is ASCII either way).
     */
    private static Map<String, Object> signed(Context context, String token, JSONObject request) {
        String nonceTime = AESEncrytion.AesDecode(token);
        String nonce = nonceTime.substring(nonceTime.length() - 4);
        String timestamp = nonceTime.substring(0, nonceTime.length() - 4);
        AES.setKey(context.getString(R.string.qm_aes_key));
        String data = AES.encode(request.toString());
        char[] join = (timestamp + nonce + context.getString(R.string.qm_token) + data).toCharArray();
        Arrays.sort(join);
        byte[] base64 = Base64.encode(String.valueOf(join).getBytes(), Base64.NO_WRAP);
        Map<String, Object> form = new LinkedHashMap<>();
        form.put("_data", data);
        form.put("signature", new MD5().getMD5ofStr(new String(base64, StandardCharsets.US_ASCII)));
        form.put("timestamp", timestamp);
        form.put("nonce", nonce);
        form.put("appId", context.getString(R.string.qm_appId));
        form.put("category", "1");
        return form;
    }

    private static JSONObject post(String path, Map<String, Object> form) throws Exception {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, Object> field : form.entrySet()) {
            body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(field.getKey(), "UTF-8"))
                    .append('=').append(URLEncoder.encode(String.valueOf(field.getValue()), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(BackendServer.baseUrl() + path).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
