package com.lordavex.mobile.unicom.jl.rich;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaRecorder;
import android.webkit.WebView;

import com.lordavex.mobile.app.util.MD5;
import com.lordavex.mobile.normal.skin.url.UrlPool;
import com.lordavex.mobile.normal.skin.util.JsonStrUtil;
import com.lordavex.mobile.normal.skin.util.SharedEncryptUtils;
import com.lordavex.mobile.normal.skin.util.apptool.LoginUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowWebView;

/**
 * What a web page and its user do in the tests of the containers' native calls: the page, served
 * by the backend stand-in, is loaded in the container; a tap on one of its links navigates to the
 * link's address, which the container's WebViewClient gets; the page receives the scripts that
 * the app loads into the WebView.
 */
public final class WebPages {

    private WebPages() {
    }

    /** The WebView of the tests: it keeps the page it shows and every script the app sends it. */
    @Implements(WebView.class)
    public static class PageWebView extends ShadowWebView {
        private final List<String> scripts = new ArrayList<>();
        private String page;
        @RealObject
        private WebView webView;

        /** As on a device, the colour becomes the view's background (CustomRedPacketDialog sets its alpha). */
        @Implementation
        @Override
        protected void setBackgroundColor(int color) {
            super.setBackgroundColor(color);
            webView.setBackground(new ColorDrawable(color));
        }

        @Implementation
        @Override
        protected void loadUrl(String url) {
            super.loadUrl(url);
            if (url.startsWith("javascript:")) {
                scripts.add(url.substring("javascript:".length()));
            } else {
                page = url;
            }
        }

        /** As on a device, the address is the page's, not that of a script run in it. */
        @Implementation
        @Override
        protected String getUrl() {
            return page;
        }
    }

    /**
     * The host's microphone: while a MediaRecorder records, the sound it hears goes into its
     * output file, as the device's recorder writes it.
     */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        /** What the microphone hears. */
        public static byte[] sound = "portal voice note".getBytes(StandardCharsets.UTF_8);

        @Implementation
        @Override
        protected void start() {
            super.start();
            try (OutputStream out = new FileOutputStream(getOutputPath())) {
                out.write(sound);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static PageWebView shadow(WebView webView) {
        return (PageWebView) Shadow.extract(webView);
    }

    /** The address of the page that the WebView shows. */
    public static String page(WebView webView) {
        return shadow(webView).page;
    }

    /** The scripts that the app has sent to the page, oldest first. */
    public static List<String> scripts(WebView webView) {
        return shadow(webView).scripts;
    }

    /** The last script sent to the page that calls the handler (e.g. "getSomekeys.getATOKHandler"). */
    public static String call(WebView webView, String handler) {
        String found = null;
        for (String script : scripts(webView)) {
            if (script.startsWith("boncAppEngine." + handler + "(")) {
                found = script;
            }
        }
        return found;
    }

    /** The argument of the last call of the handler, as JSON; fails when the page got none. */
    public static JSONObject argument(WebView webView, String handler) throws Exception {
        String script = call(webView, handler);
        assertNotNull("the page got no " + handler + " call; it got " + scripts(webView), script);
        return new JSONObject(script.substring(script.indexOf('(') + 1, script.lastIndexOf(')')));
    }

    /** The user taps the link with the id on the page that the WebView shows. */
    public static boolean tap(WebView webView, String id) throws Exception {
        String html = fetch(page(webView));
        Matcher link = Pattern.compile("id=\"" + id + "\" href='([^']*)'").matcher(html);
        assertTrue("the page " + page(webView) + " has no link " + id, link.find());
        return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link.group(1));
    }

    public static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Logs in as the app's login screen does (LoginActivity: authorisation code, signed token
     * request, user info) and keeps the token and the user's data where it keeps them.
     */
    @SuppressWarnings("unchecked")
    public static void logIn(String account, String password) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String appId = app.getString(R.string.qm_appId);
        String secret = app.getString(R.string.qm_appSecret);
        Map<String, Object> code = post(UrlPool.HOST + UrlPool.GET_AKCODE, "appId", appId, "secrityId", secret);

        JSONObject request = new JSONObject().put("secrityId", secret).put("user_id", account)
                .put("password", new MD5().getMD5ofStr(password)).put("grant_type", "authorization_code")
                .put("code", code.get("AKCODE"));
        Map<String, Object> signed = LoginUtils.structSignatureData(app, (String) code.get("TIMESTAMP"), request);
        String[] form = new String[signed.size() * 2];
        int i = 0;
        for (Map.Entry<String, Object> e : signed.entrySet()) {
            form[i++] = e.getKey();
            form[i++] = String.valueOf(e.getValue());
        }
        Map<String, Object> tokens = post(UrlPool.HOST + UrlPool.GET_ATOK_SIGNTURE_CONTAIN_POSITION, form);

        String atok = String.valueOf(tokens.get("ACCESSTOKEN"));
        SharedEncryptUtils.put("ACCESSTOKEN", atok);
        SharedEncryptUtils.put("REFRESHTOKEN", String.valueOf(tokens.get("REFRESHTOKEN")));
        SharedEncryptUtils.put("ACCESSTOKEN_TIMEOUT", String.valueOf(tokens.get("ACCESSTOKEN_TIMEOUT")));
        LoginUtils.saveUserInfoIntoSp(post(UrlPool.HOST + UrlPool.QM_USER_INFO, "ACCESSTOKEN", atok));
    }

    /** Posts a form; returns the answer's DATA, failing unless its CODE is "0". */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> post(String url, String... form) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < form.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        String answer;
        try (InputStream in = c.getInputStream()) {
            answer = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Map<String, Object> m = (Map<String, Object>) new JsonStrUtil(answer).getResultObject();
        assertTrue(url + " answered " + answer, "0".equals(m.get("CODE")));
        return (Map<String, Object>) m.get("DATA");
    }
}
