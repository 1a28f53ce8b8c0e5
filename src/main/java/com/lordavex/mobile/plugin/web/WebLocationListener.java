package com.lordavex.mobile.plugin.web;

import android.webkit.WebView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述: 持续定位的监听，每次定位结果都回传给网页
 */
public class WebLocationListener implements BDLocationListener {

    private WebView webView;

    public WebLocationListener(WebView webView) {
        this.webView = webView;
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        if (location == null) {
            setErrorInfo("定位失败");
            return;
        }
        int locType = location.getLocType();
        if (locType != BDLocation.TypeGpsLocation && locType != BDLocation.TypeNetWorkLocation
                && locType != BDLocation.TypeOffLineLocation && locType != BDLocation.TypeCacheLocation
                && locType != BDLocation.TypeOffLineLocationNetworkFail) {
            setErrorInfo("定位失败");
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("latitude", "" + location.getLatitude());
            jsonObject.put("longitude", "" + location.getLongitude());
            jsonObject.put("speed", "" + location.getSpeed());
            jsonObject.put("timestamp", location.getTime());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String successHandler = "boncAppEngine.locationManager.successHandler(" + jsonObject.toString() + ")";
        webView.loadUrl("javascript:" + successHandler);
    }

    /**
     * 将错误信息回传给网页
     */
    public void setErrorInfo(String errorInfo) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("description", errorInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String errorHandler = "boncAppEngine.locationManager.errorHandler(" + jsonObject.toString() + ")";
        webView.loadUrl("javascript:" + errorHandler);
    }

    /**
     * 设置定位参数：百度经纬度坐标，每5秒定位一次
     */
    public void setLocationOption(LocationClient mLocationClient) {
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setIsNeedAddress(true);
        option.setAddrType("all");
        option.setCoorType("bd09ll");
        option.setScanSpan(5000);
        option.disableCache(true);
        mLocationClient.setLocOption(option);
    }
}
