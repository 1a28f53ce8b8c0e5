package com.lordavex.mobile.plugin.utils;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 描述: WebView 缓存与网页拍照文件
 */
public class WebviewCacheUtils {
    /** WebView 的数据库缓存 */
    private static final String[] WEBVIEW_DATABASES = {"webview.db", "webviewCache.db"};
    /** WebView 在应用缓存目录下的缓存目录 */
    private static final String[] WEBVIEW_CACHE_DIRS = {"webviewCache", "WebView", "org.chromium.android_webview"};

    /**
     * 网页拍照时相机写入的文件，每次拍照覆盖
     */
    public static File getOutputMediaFile(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return new File(dir, "web_take_photo.jpg");
    }

    /**
     * 供相机写入照片的地址（FileProvider，authority 为 包名.provider）
     */
    public static Uri getOutputMediaFileUri(Context context) {
        File file = getOutputMediaFile(context);
        if (file.exists()) {
            file.delete();
        }
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
    }

    /**
     * 清除 WebView 的数据库缓存和缓存目录
     */
    public static void clearWebViewCache(Context context) {
        for (String database : WEBVIEW_DATABASES) {
            context.deleteDatabase(database);
        }
        for (String dir : WEBVIEW_CACHE_DIRS) {
            deleteFile(new File(context.getCacheDir(), dir));
        }
    }

    /**
     * @return WebView 缓存占用的字节数
     */
    public static long getDatabaseCache(Context context) {
        long size = 0;
        for (String database : WEBVIEW_DATABASES) {
            size += getSize(context.getDatabasePath(database));
        }
        for (String dir : WEBVIEW_CACHE_DIRS) {
            size += getSize(new File(context.getCacheDir(), dir));
        }
        return size;
    }

    private static long getSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getSize(child);
            }
        }
        return size;
    }

    private static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }
}
