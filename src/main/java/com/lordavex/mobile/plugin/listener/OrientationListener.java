package com.lordavex.mobile.plugin.listener;

import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * 描述: 由加速度传感器判断设备方向，方向改变时回调
 */
public class OrientationListener implements SensorEventListener {

    public interface OnOrientationChangeListener {
        /**
         * @param newOrientation ActivityInfo.SCREEN_ORIENTATION_* 之一
         */
        void orientationChanged(int newOrientation);
    }

    private OnOrientationChangeListener onOrientationChangeListener;
    private int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

    public OrientationListener(OnOrientationChangeListener onOrientationChangeListener) {
        this.onOrientationChangeListener = onOrientationChangeListener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor != null && event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
            return;
        }
        float x = event.values[0];
        float y = event.values[1];
        int newOrientation;
        // 重力主要落在哪个轴上决定方向，两轴接近时（平放或斜放）沿用原方向
        if (Math.abs(y) > Math.abs(x) + 1f) {
            newOrientation = y > 0 ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    : ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
        } else if (Math.abs(x) > Math.abs(y) + 1f) {
            newOrientation = x > 0 ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    : ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        } else {
            return;
        }
        if (newOrientation != orientation) {
            orientation = newOrientation;
            if (onOrientationChangeListener != null) {
                onOrientationChangeListener.orientationChanged(newOrientation);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
