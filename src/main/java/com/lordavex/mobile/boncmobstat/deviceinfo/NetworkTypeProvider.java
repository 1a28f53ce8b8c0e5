package com.lordavex.mobile.boncmobstat.deviceinfo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 当前网络类型:1 无网络,2 WIFI,3 移动网络,4 其他网络
 */
public class NetworkTypeProvider {

    private static final int TYPE_NONE = 1;
    private static final int TYPE_WIFI = 2;
    private static final int TYPE_MOBILE = 3;
    private static final int TYPE_OTHER = 4;

    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return TYPE_NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return TYPE_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return TYPE_MOBILE;
            default:
                return TYPE_OTHER;
        }
    }
}
