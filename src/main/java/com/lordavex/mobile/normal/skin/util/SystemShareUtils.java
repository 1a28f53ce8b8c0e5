/*
 * Turns a web page's share request into an Android ACTION_SEND intent that is handed to whatever
 * app the system resolves. Each public method reads the request's params string, URL-decodes it as
 * UTF-8, parses it as a JSON array and uses the object in slot 0. Link and text shares send plain
 * text, while the image share sends a stream URI. Decoding and JSON failures, and for images a
 * malformed URI, are printed, and the method then returns without starting anything.
 */
package com.lordavex.mobile.normal.skin.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.lordavex.mobile.plugin.web.BehaviorOfWebCallNative;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统分享
 */
public class SystemShareUtils {
    /**
     * 分享链接内容至其它应用
     *
     * @param context context
     * @param bw      bw
     */
    public static void shareLinkContent(Context context, BehaviorOfWebCallNative bw) {
        // A null or empty params string does nothing, because TextUtils.isEmpty treats both as
        // empty.
        String params = bw.getParams();
        if (!TextUtils.isEmpty(params)) {
            try {
                // URLDecoder turns %XX escapes and '+' into characters, so
                // "%5B%7B%22title%22%3A%22a+b%22%7D%5D" becomes [{"title":"a b"}] before parsing.
                String str = URLDecoder.decode(params, "utf-8");
                JSONArray array = new JSONArray(str);
                // An empty array, or a first element that is not an object, throws JSONException,
                // which the catch below only logs.
                Object obj = array.get(0);
                JSONObject jsonObject = array.getJSONObject(0);
                // optString yields an empty string for a missing key, so an absent shareUrl or
                // title still sends the intent, with blank extras.
                String shareUrl = jsonObject.optString("shareUrl");
                String title = jsonObject.optString("title");
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // The URL travels as EXTRA_TEXT, which text/plain receivers read; the title goes
                // only into EXTRA_TITLE.
                intent.putExtra(Intent.EXTRA_TEXT, shareUrl);
                intent.putExtra(Intent.EXTRA_TITLE, title);
                context.startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 分享文本内容
     *
     * @param context context
     * @param bw      bw
     */
    public static void shareTextContent(Context context, BehaviorOfWebCallNative bw) {
        String params = bw.getParams();
        if (!TextUtils.isEmpty(params)) {
            try {
                String str = URLDecoder.decode(params, "utf-8");
                JSONArray array = new JSONArray(str);
                Object obj = array.get(0);
                JSONObject jsonObject = array.getJSONObject(0);
                String content = jsonObject.optString("content");
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, content);
                context.startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 分享图片内容
     *
     * @param context context
     * @param bw      bw
     */
    public static void shareImgContent(Context context, BehaviorOfWebCallNative bw) {
        String params = bw.getParams();
        if (!TextUtils.isEmpty(params)) {
            try {
                String str = URLDecoder.decode(params, "utf-8");
                JSONArray array = new JSONArray(str);
                Object obj = array.get(0);
                JSONObject jsonObject = array.getJSONObject(0);
                String icon = jsonObject.optString("icon");
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/*");
                try {
                    // The java.net.URI construction only checks the syntax; its string form is
                    // then parsed again into an android.net.Uri for EXTRA_STREAM.
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(new URI(icon).toString()));
                    context.startActivity(intent);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }
}
