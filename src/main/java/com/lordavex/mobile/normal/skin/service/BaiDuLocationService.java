/*
 * Keeps the latest Baidu location result in a static field of PostPhoneInfoDataUtil for other code
 * to read. onCreate takes the shared LocationService from the App, registers the listener and
 * starts it, so results keep arriving while this service lives.
 */
package com.lordavex.mobile.normal.skin.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.lordavex.mobile.normal.skin.application.App;
import com.lordavex.mobile.normal.skin.util.PostPhoneInfoDataUtil;

/**
 * @Description:百度经纬度获取后台服务
 */

public class BaiDuLocationService extends Service{

    private LocationService locationService;

    @Override
    public void onCreate() {
        super.onCreate();
        locationService = ((App)getApplication()).locationService;
        locationService.registerListener(mListener);
        locationService.start();
    }

    @SuppressWarnings("rawtypes")
    private BDAbstractLocationListener mListener = new BDAbstractLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            bdLocation.getLatitude();
            bdLocation.getLongitude();
            // 定位失败的结果不保存
            if(bdLocation.getLocType() != 230 && bdLocation.getLocType() != 505){
                PostPhoneInfoDataUtil.bdLocation = bdLocation;
            }

        }

    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
