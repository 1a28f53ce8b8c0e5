/*
 * Callbacks for each outcome of a fingerprint readiness check, from an API level below 23 through
 * to prepared.
 */
package com.lordavex.mobile.normal.skin.listener;

/**
 * 事件通知监听接口
 */

public interface FingerStateListener {

    public void onBelowApi23();

    public void onNonSupportInPhone();

    public void onNoPermissionInApp();

    public void onNoFingerInPhone();

    public void onFingerPrintPreparedOk();
}
