package com.lordavex.screencapture.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 截屏：整个界面、WebView 可见区域或 WebView 全部内容，保存为 PNG 并返回路径（失败为 null）
 */
public class ScreenShot {

    /**
     * 截取整个界面
     */
    public static String shootActivity(Activity activity, Context context) {
        View decorView = activity.getWindow().getDecorView();
        return save(context, draw(decorView, decorView.getWidth(), decorView.getHeight()));
    }

    /**
     * 截取 WebView 当前可见区域
     */
    public static String shootView(WebView webView) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(webView.getWidth(), 1), Math.max(webView.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // 可见区域随滚动位置平移
        canvas.translate(-webView.getScrollX(), -webView.getScrollY());
        webView.draw(canvas);
        return save(webView.getContext(), bitmap);
    }

    /**
     * 截取 WebView 的全部内容（按内容高度）
     */
    public static String shootWebView(WebView webView, Activity activity) {
        float density = activity.getResources().getDisplayMetrics().density;
        int height = Math.max((int) (webView.getContentHeight() * density), webView.getHeight());
        return save(activity, draw(webView, webView.getWidth(), height));
    }

    private static Bitmap draw(View view, int width, int height) {
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    private static String save(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        File file = new File(dir, "screenshot_" + System.currentTimeMillis() + ".png");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
