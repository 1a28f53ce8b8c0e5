package com.lordavex.mobile.plugin.web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.WebView;

import com.lordavex.mobile.plugin.utils.WebviewCacheUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述: 拍照插件，把相机拍下的照片以 base64 编码的 JPEG 回传给网页
 */
public class WebTakePhotoPlugin {
    /** 图片边长上限，超过时按2的倍数缩小 */
    private static final int MAX_SIDE = 1280;

    private String params;

    /**
     * 保存网页传来的参数，可含 quality（0-100，JPEG 压缩质量）
     */
    public void putParams(String params) {
        this.params = params;
    }

    /**
     * 相机把照片写入 WebviewCacheUtils 给出的文件；没有该文件时使用相机返回的缩略图
     */
    public void passPictureToJs(Intent data, WebView webView) {
        Bitmap bitmap = null;
        File photo = WebviewCacheUtils.getOutputMediaFile(webView.getContext());
        if (photo.exists() && photo.length() > 0) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(photo.getAbsolutePath(), options);
            int sampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
                sampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            bitmap = BitmapFactory.decodeFile(photo.getAbsolutePath(), options);
        } else if (data != null && data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
            bitmap = (Bitmap) data.getExtras().get("data");
        }
        if (bitmap == null) {
            setErrorInfo(webView, "没有获取到照片");
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, getQuality(), out);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("imageData", Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        photo.delete();
        webView.loadUrl("javascript:boncAppEngine.camera.successHandler(" + jsonObject.toString() + ")");
    }

    public void cancelPassPicture(WebView webView) {
        setErrorInfo(webView, "已取消拍照");
    }

    public void setErrorInfo(WebView webView, String errorInfo) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("description", errorInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        webView.loadUrl("javascript:boncAppEngine.camera.errorHandler(" + jsonObject.toString() + ")");
    }

    private int getQuality() {
        int quality = 50;
        if (!TextUtils.isEmpty(params)) {
            try {
                int value = new JSONObject(URLDecoder.decode(params, "utf-8")).optInt("quality", quality);
                if (value >= 0 && value <= 100) {
                    quality = value;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return quality;
    }
}
