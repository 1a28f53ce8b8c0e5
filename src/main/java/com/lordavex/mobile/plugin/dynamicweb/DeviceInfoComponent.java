/*
 * Answers JavaScript calls from a WebView with device data by building JSON and calling back into
 * the page through javascript: URLs. getDeviceInfo gathers Wi-Fi, build and identifier values and
 * calls the page's success handler, or calls setErrorInfo when all key values are empty.
 * getDeviceUUID picks an identifier source from its first argument and reports through one finish
 * handler. setVibrate turns its first argument into a vibration pattern. getImei serves both
 * identifier paths, and the context field that getDeviceInfo sets is later read by setErrorInfo.
 */
package com.lordavex.mobile.plugin.dynamicweb;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.SensorManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import com.lordavex.mobile.plugin.R;
import com.lordavex.mobile.plugin.listener.OrientationListener;
import com.lordavex.mobile.normal.skin.util.UUID;
import com.lordavex.mobile.plugin.web.BehaviorOfWebCallNative;
import com.lordavex.mobile.plugin.web.ParamsOfWebCallNative;
import com.lordavex.mobile.plugin.web.WebDeviceInfoPlugin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备信息组件
 */
public class DeviceInfoComponent {

    /**
     * Set on every getDeviceInfo call; setErrorInfo reads it, so getDeviceInfo must run before
     * setErrorInfo is used.
     */
    private Context context;
    private SensorManager mSensorManager;
    private OrientationListener mOrientationListener;

    /**
     * Holder idiom: the JVM builds the instance on the first getInstance call, and class
     * initialisation makes that creation thread-safe.
     */
    private static final class DeviceInfoHolder {
        private static final DeviceInfoComponent deviceInfoComponent = new DeviceInfoComponent();
    }

    public static DeviceInfoComponent getInstance() {
        return DeviceInfoHolder.deviceInfoComponent;
    }

    /**
     * 获取设备信息
     */
    public void getDeviceInfo(ParamsOfWebCallNative paramsOfWebCallNative, BehaviorOfWebCallNative behaviorOfWebCallNative) {
        WebView webView = paramsOfWebCallNative.getWebView();
        context = paramsOfWebCallNative.getWebView().getContext();
        String bssid = "";
        String ssid = "";
        // BSSID and SSID are read only when Wi-Fi is enabled; otherwise both go to the page as
        // empty strings.
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        int state = wifi.getWifiState();
        if (state == WifiManager.WIFI_STATE_ENABLED) {
            WifiInfo info = wifi.getConnectionInfo();
            bssid = info.getBSSID();
            ssid = info.getSSID();
        }
        String manufacturer = android.os.Build.MANUFACTURER;
        String name = android.os.Build.BRAND;
        String model = android.os.Build.MODEL;
        String version = android.os.Build.VERSION.RELEASE;
        JSONObject deviceArray = new JSONObject();

        //如果没有获取到参数，则进入错误回调
        if (TextUtils.isEmpty(manufacturer) && TextUtils.isEmpty(model) && TextUtils.isEmpty(getImei(webView)) && TextUtils.isEmpty(version)) {
            setErrorInfo(webView, "对不起，没有获取手机信息，请重新尝试");
        } else {
            try {
                deviceArray.put("manufacturer", manufacturer);
                deviceArray.put("platform", "android");
                deviceArray.put("model", model);
                // detailModel carries the same Build.MODEL value as model.
                deviceArray.put("detailModel", model);
                deviceArray.put("uuid", getImei(webView));
                deviceArray.put("name", name);
                deviceArray.put("version", version);
                deviceArray.put("bssid", bssid);
                deviceArray.put("ssid", ssid);
                deviceArray.put("isJailBreak", WebDeviceInfoPlugin.isRoot());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.e("deviceArray", "device-执行成功");
            // The handler path takes its middle segment from the R.string.device resource, which
            // setErrorInfo also uses, so success and error reach the same page object.
            String backParams = "boncAppEngine." + context.getResources().getString(R.string.device) + ".successHandler(" + deviceArray.toString() + ")";
            webView.loadUrl("javascript:" + backParams);
        }
    }

    /**
     * 设置错误信息
     */
    public void setErrorInfo(WebView webView, String errorStr) {
        JSONObject deviceArray = new JSONObject();
        try {
            deviceArray.put("description", errorStr);
            Log.e("deviceArray", "device-执行失败");
            // Uses the context field set by getDeviceInfo, not the WebView's own context.
            String params = "boncAppEngine." + context.getResources().getString(R.string.device) + ".errorHandler(" + deviceArray.toString() + ")";
            webView.loadUrl("javascript:" + params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取IMEI
     */
    @SuppressLint("HardwareIds")
    public String getImei(WebView webView) {
        Context context = webView.getContext();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            String deviceId = null;
            try {
                deviceId = tm.getDeviceId();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
            if (deviceId != null) {
                return deviceId;
            } else {
                return Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        } else {
            return "";
        }
    }

    /**
     * 手机震动
     */
    public void setVibrate(ParamsOfWebCallNative paramsOfWebCallNative, BehaviorOfWebCallNative behaviorOfWebCallNative) {
        Vibrator vibrator = (Vibrator) paramsOfWebCallNative.getWebView().getContext().getSystemService(Context.VIBRATOR_SERVICE);
        int param = 0;
        try {
            // A JSON parse failure leaves param at 0, which selects the single one-second
            // vibration.
            JSONArray json = new JSONArray(behaviorOfWebCallNative.getParams());
            param = (Integer) (json.get(0));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (0 != param) {
            // For n, the pattern holds 2n entries of 500 ms that alternate between wait and
            // vibrate. For example, 2 gives [500,500,500,500]: wait, buzz, wait, buzz. A repeat
            // index of -1 plays it once.
            long[] pattern = new long[2 * param];
            for (int i = 0; i < 2 * param; i++) {
                if (i % 2 == 0) {
                    pattern[i] = 500;
                } else {
                    pattern[i] = 500;
                }
            }
            vibrator.vibrate(pattern, -1);
        } else {
            vibrator.vibrate(1000);
        }
    }

    /**
     * 获取设备UUID
     */
    public void getDeviceUUID(ParamsOfWebCallNative paramsOfWebCallNative, BehaviorOfWebCallNative behaviorOfWebCallNative) {
        WebView webView = paramsOfWebCallNative.getWebView();
        int param = 0;
        String deviceUUID = "";
        try {
            JSONArray json = new JSONArray(behaviorOfWebCallNative.getParams());
            param = json.getInt(0);
            switch (param + "") {
                case "1":
                    deviceUUID = getImei(webView);
                    break;
                case "0":
                    deviceUUID = UUID.getUUID(webView.getContext());
                    break;
            }
            if (!TextUtils.isEmpty(deviceUUID)) {
                // On success the identifier is also shown to the user in a long Toast.
                Toast.makeText(webView.getContext(), deviceUUID, Toast.LENGTH_LONG).show();
                JSONObject deviceArray = new JSONObject();
                deviceArray.put("deviceUUID", deviceUUID);
                String params = "boncAppEngine.device.getDeviceUUIDFinishHandler(" + deviceArray.toString() + ")";
                webView.loadUrl("javascript:" + params);
            } else {
                // Success and error both call getDeviceUUIDFinishHandler; the page tells them
                // apart by the deviceUUID or description key.
                setErrorUUidInfo(webView, webView.getContext().getResources().getString(R.string.get_device_uuid));
            }
        } catch (JSONException e) {
            // A missing or non-numeric first argument ends here, and no callback reaches the page.
            e.printStackTrace();
        }
    }

    /**
     * 设置错误信息
     */
    public void setErrorUUidInfo(WebView webView, String errorStr) {
        JSONObject deviceArray = new JSONObject();
        try {
            deviceArray.put("description", errorStr);
            String params = "boncAppEngine.device.getDeviceUUIDFinishHandler(" + deviceArray.toString() + ")";
            webView.loadUrl("javascript:" + params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
