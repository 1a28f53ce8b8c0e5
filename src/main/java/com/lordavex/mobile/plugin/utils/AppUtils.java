package com.lordavex.mobile.plugin.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 描述: 网页打开其他应用：按 scheme 地址判断是否安装、启动，或下载安装包
 */
public class AppUtils {

    /**
     * @param schemeUrl 其他应用的 scheme 地址
     * @return 有应用能处理该地址时为 true
     */
    public static boolean isAppInstall(Context context, String schemeUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(schemeUrl));
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    public static void intentToNativeAPP(String schemeUrl, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(schemeUrl));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 用系统浏览器/下载器打开安装包地址
     */
    public static void downLoadAPP(String downloadUrl, Context context) {
        com.lordavex.mobile.normal.skin.util.apptool.AppUtils.downloadApkPackage(context, downloadUrl);
    }
}
