package com.lordavex.mobile.boncmobstat.deviceinfo;

import android.content.Context;

import com.baidu.location.BDLocation;

/**
 * 保存百度定位最新的坐标,格式"经度,纬度"
 */
public class LocationUtils {

    private static LocationUtils instance;
    private BDLocation bdLocation;

    private LocationUtils() {
    }

    public static synchronized LocationUtils getInstance(Context context) {
        if (instance == null) {
            instance = new LocationUtils();
        }
        return instance;
    }

    public synchronized void setBaiduLocation(BDLocation location) {
        this.bdLocation = location;
    }

    /**
     * 尚未定位时返回""
     */
    public synchronized String getLocation() {
        if (bdLocation == null) {
            return "";
        }
        return bdLocation.getLongitude() + "," + bdLocation.getLatitude();
    }
}
