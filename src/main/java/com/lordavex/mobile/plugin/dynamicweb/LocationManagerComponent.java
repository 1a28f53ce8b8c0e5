/*
 * Drives a location SDK client for WebView pages, either as a continuing feed or as a one-shot
 * fix. startLocation checks the caller's permission, creates the shared LocationClient on first
 * use, registers a listener chosen by loadId and starts the client. stopLocation stops the client
 * and drops it, so the next start builds a new one. LocationOnceListener sends its first fix to
 * the page and then stops the client. Calls without permission get an error sent through
 * WebLocationListener.
 */
package com.lordavex.mobile.plugin.dynamicweb;

import android.hardware.SensorManager;
import android.util.Log;
import android.webkit.WebView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lordavex.mobile.plugin.R;
import com.lordavex.mobile.plugin.listener.OrientationListener;
import com.lordavex.mobile.plugin.web.ParamsOfWebCallNative;
import com.lordavex.mobile.plugin.web.WebLocationListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述 定位管理和获取当前地理位置信息
 */
public class LocationManagerComponent {

    /**
     * Shared across calls; it is null until the first permitted start and again after each stop.
     */
    private LocationClient mLocationClient;
    private SensorManager mSensorManager;
    private OrientationListener mOrientationListener;
    /**
     * Only the continuous listener is tracked, so a new continuous request can unregister the
     * previous one; one-shot listeners are not tracked.
     */
    private WebLocationListener mWebLocationListener;

    private static final class DeviceInfoHolder {
        private static final LocationManagerComponent deviceInfoComponent = new LocationManagerComponent();
    }

    public static LocationManagerComponent getInstance() {
        return DeviceInfoHolder.deviceInfoComponent;
    }

    /**
     * 开始定位
     *
     * @param paramsOfWebCallNative 实体类
     */
    void startLocation(final ParamsOfWebCallNative paramsOfWebCallNative, int loadId) {
        if (paramsOfWebCallNative.getPermissionOfWebCallNative().canCallingComponent()) {
            if (mLocationClient == null) {
                mLocationClient = new LocationClient(paramsOfWebCallNative.getWebView().getContext());
            }
            //区分connect和once的返回
            if (loadId == 0) {
                //设置回调监听
                if (mWebLocationListener != null) {
                    mLocationClient.unRegisterLocationListener(mWebLocationListener);
                }
                WebLocationListener myListener = new WebLocationListener(paramsOfWebCallNative.getWebView());
                mWebLocationListener = myListener;
                mLocationClient.registerLocationListener(myListener);
                // Each listener writes its own options into the client before start is called.
                myListener.setLocationOption(mLocationClient);
            } else {
                //设置回调监听
                LocationOnceListener myListener = new LocationOnceListener(paramsOfWebCallNative.getWebView(), paramsOfWebCallNative);
                mLocationClient.registerLocationListener(myListener);
                myListener.setLocationOption(mLocationClient);
            }
            mLocationClient.start();
        } else {
            showLocationError(paramsOfWebCallNative);
        }
    }

    /**
     * 停止定位
     */
    void stopLocation(ParamsOfWebCallNative paramsOfWebCallNative) {
        if (paramsOfWebCallNative.getPermissionOfWebCallNative().canCallingComponent()) {
            if (mLocationClient != null) {
                // Nulling the client makes the next start create a new one, so listeners
                // registered on the old client are not reused.
                mLocationClient.stop();
                mLocationClient = null;
            }
        } else {
            showLocationError(paramsOfWebCallNative);
        }
    }

    /**
     * 没有定位权限执行回调
     */
    void showLocationError(ParamsOfWebCallNative paramsOfWebCallNative) {
        // Creates a throwaway WebLocationListener only to send its error callback with the
        // location_error_info text.
        WebView webView = paramsOfWebCallNative.getWebView();
        WebLocationListener myListener = new WebLocationListener(webView);
        myListener.setErrorInfo(webView.getContext().getString(R.string.location_error_info));
    }


    /**
     * One-shot listener. Although it configures repeated requests, it stops the shared client
     * after the first successful fix.
     */
    class LocationOnceListener implements BDLocationListener {
        private WebView webView;
        private ParamsOfWebCallNative paramsOfWebCallNative;

        public LocationOnceListener(WebView webView, ParamsOfWebCallNative paramsOfWebCallNative) {
            this.webView = webView;
            this.paramsOfWebCallNative = paramsOfWebCallNative;
        }

        public void setLocationOption(LocationClient locationClient) {
            LocationClientOption option = new LocationClientOption();

            option.setOpenGps(true);// 打开gps
            //可选，是否需要地址信息，默认为不需要，即参数为false
            //如果开发者需要获得当前点的地址信息，此处必须为true
            option.setIsNeedAddress(true);
            // Asks for full address data and bd09ll coordinates.
            option.setAddrType("all");
            //可选，默认gcj02，设置返回的定位结果坐标系
            option.setCoorType("bd09ll");

            // A 5000 ms span means repeated requests; the one-shot behaviour comes from
            // stopLocation in onReceiveLocation, not from a span of 0.
            int span = 5000;
            //可选，设置发起定位请求的间隔，int类型，单位ms
            //如果设置为0，则代表单次定位，即仅定位一次，默认为0
            //如果设置非0，需设置1000ms以上才有效
            option.setScanSpan(span);

            //禁用缓存
            option.disableCache(true);

            option.setProdName("LocationDemo");
            //需将配置好的LocationClientOption对象，通过setLocOption方法传递给LocationClient对象使用
            locationClient.setLocOption(option);
        }

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            if (null == bdLocation) {
                // This path returns before stopLocation, so the client stays active and a later
                // fix can still reach onReceiveLocation.
                setErrorInfo("定位失败");
                return;
            }
            double latitude = bdLocation.getLatitude();
            double longitude = bdLocation.getLongitude();
            double speed = bdLocation.getSpeed();
            String timestamp = bdLocation.getTime();
            //返回结果
            JSONObject returnJson = new JSONObject();
            try {
                // Numbers are sent as strings through concatenation, for example 39.9 becomes
                // "39.9"; the timestamp is passed as the SDK returns it.
                returnJson.put("latitude", "" + latitude);
                returnJson.put("longitude", "" + longitude);
                returnJson.put("speed", "" + speed);
                returnJson.put("timestamp", timestamp);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Log.e("deviceArray", "device-执行失败");
            String backParams = "boncAppEngine.locationManager.successHandler(" + returnJson.toString() + ")";
            webView.loadUrl("javascript:" + backParams);
            // Rechecks permission, then stops and nulls the shared client, which also ends any
            // continuous feed running on it.
            stopLocation(paramsOfWebCallNative);
        }

        public void setErrorInfo(String errorInfo) {
            JSONObject errorJson = new JSONObject();
            try {
                errorJson.put("description", errorInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Log.e("deviceArray", "device-执行失败");
            String backParams = "boncAppEngine.locateOnce.errorHandler(" + errorJson.toString() + ")";
            webView.loadUrl("javascript:" + backParams);
        }
    }

    /**
     * 单次定位
     *
     * @param paramsOfWebCallNative paramsOfWebCallNative
     */
    public void getLocationOnce(final ParamsOfWebCallNative paramsOfWebCallNative, int loadId) {
        // Only loadId chooses the mode, so passing 0 here starts the continuous feed.
        startLocation(paramsOfWebCallNative, loadId);
    }
}
