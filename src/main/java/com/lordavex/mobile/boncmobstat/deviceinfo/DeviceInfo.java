package com.lordavex.mobile.boncmobstat.deviceinfo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 每条统计记录共有的设备与应用信息
 */
public class DeviceInfo {

    /**
     * 生成新的记录对象,已填入设备信息和记录时间
     */
    public static JSONObject toJsonObject(Context context) {
        JSONObject json = new JSONObject();
        try {
            json.put("deviceId", SystemIdUtil.getSystemId(context));
            json.put("osType", "android");
            json.put("osVersion", Build.VERSION.RELEASE);
            json.put("deviceBrand", Build.BRAND);
            json.put("deviceModel", Build.MODEL);
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            json.put("resolution", dm.widthPixels + "*" + dm.heightPixels);
            json.put("netType", NetworkTypeProvider.getNetworkType(context));
            json.put("appPackage", context.getPackageName());
            json.put("appVersion", getVersionName(context));
            json.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    private static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
