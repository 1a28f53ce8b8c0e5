package com.lordavex.mobile.normal.skin.service;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * @Description:百度定位服务，全局共用一个LocationClient(由App创建)
 */

public class LocationService {

    /** 连续定位的间隔(毫秒) */
    private static final int SCAN_SPAN = 60 * 1000;

    private LocationClient client;

    public LocationService(Context locationContext) {
        client = new LocationClient(locationContext);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//高精度
        option.setCoorType("bd09ll");//百度经纬度坐标
        option.setScanSpan(SCAN_SPAN);//连续定位
        option.setOpenGps(true);//使用gps
        option.setIsNeedAddress(true);//需要地址信息
        client.setLocOption(option);
    }

    /**
     * 注册定位监听
     */
    public void registerListener(BDAbstractLocationListener listener) {
        client.registerLocationListener(listener);
    }

    /**
     * 开始定位
     */
    public void start() {
        client.start();
    }
}
