package com.lordavex.mobile.plugin.fingerplugin;

/**
 * 指纹状态监听（网页指纹组件用）：在应用的状态监听之外，还通知手机没有设置锁屏密码
 */
public interface FingerStateListener extends com.lordavex.mobile.normal.skin.listener.FingerStateListener {

    /**
     * 手机没有设置锁屏密码（没有密码就不能录入和使用指纹）
     */
    public void onNotKeyguardSecure();
}
