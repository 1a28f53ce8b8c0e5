package com.lordavex.mobile.plugin.web;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述: 加速度传感器插件，开始后把每次的加速度回传给网页，直到停止
 */
public class WebAccelerometerPlugin implements SensorEventListener {

    private SensorManager sensorManager;
    private WebView webView;

    public void startAccelerometer(WebView webView, Context context) {
        this.webView = webView;
        if (sensorManager == null) {
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        }
        Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor == null) {
            setErrorInfo(webView, "设备没有加速度传感器");
            return;
        }
        // 重复开始时先注销，避免同一监听注册两次
        sensorManager.unregisterListener(this);
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void stopAccelerometer() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (webView == null || event.values == null || event.values.length < 3) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("x", "" + event.values[0]);
            jsonObject.put("y", "" + event.values[1]);
            jsonObject.put("z", "" + event.values[2]);
            jsonObject.put("timestamp", "" + System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        webView.loadUrl("javascript:boncAppEngine.accelerometer.successHandler(" + jsonObject.toString() + ")");
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public void setErrorInfo(WebView webView, String errorInfo) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("description", errorInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        webView.loadUrl("javascript:boncAppEngine.accelerometer.errorHandler(" + jsonObject.toString() + ")");
    }
}
