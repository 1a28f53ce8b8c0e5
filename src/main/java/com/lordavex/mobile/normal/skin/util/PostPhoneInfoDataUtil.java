package com.lordavex.mobile.normal.skin.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.baidu.location.BDLocation;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求时附带的设备信息
 */
public class PostPhoneInfoDataUtil {

    /** 最近一次百度定位结果(由 BaiDuLocationService 更新) */
    public static BDLocation bdLocation;

    /**
     * 设备信息 + 最近一次定位
     */
    public static Map<String, String> getDeviceInfo(Context context) {
        Map<String, String> deviceInfo = getDeviceInfoNew(context);
        BDLocation location = bdLocation;
        if (location != null) {
            deviceInfo.put(PTJsonModelKeys.LoginKeys.latitudeKey, String.valueOf(location.getLatitude()));
            deviceInfo.put(PTJsonModelKeys.LoginKeys.longitudeKey, String.valueOf(location.getLongitude()));
            deviceInfo.put(PTJsonModelKeys.LoginKeys.cityKey, location.getCity() == null ? "" : location.getCity());
        }
        return deviceInfo;
    }

    /**
     * 设备信息：类型(0 安卓)、型号、系统版本、设备标识、网络类型
     */
    public static Map<String, String> getDeviceInfoNew(Context context) {
        Map<String, String> deviceInfo = new HashMap<String, String>();
        deviceInfo.put(PTJsonModelKeys.LoginKeys.deviceTypeKey, "0");
        deviceInfo.put(PTJsonModelKeys.LoginKeys.deviceModelKey, Build.MODEL);
        deviceInfo.put(PTJsonModelKeys.LoginKeys.systemVersionKey, Build.VERSION.RELEASE);
        deviceInfo.put(PTJsonModelKeys.LoginKeys.systemIdKey, UUID.getUUID(context));
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        deviceInfo.put(PTJsonModelKeys.LoginKeys.androidIdKey, androidId == null ? "" : androidId);
        deviceInfo.put(PTJsonModelKeys.LoginKeys.networkTypeKey, PhoneUtils.getNetWorkType(context));
        return deviceInfo;
    }
}
