package com.lordavex.mobile.plugin.fingerplugin;

/**
 * 指纹状态监听：在 {@link com.lordavex.mobile.normal.skin.listener.FingerStateListener} 之外
 * 增加手机未设置锁屏密码的通知
 */
public interface FingerStateListener extends com.lordavex.mobile.normal.skin.listener.FingerStateListener {

    void onNotKeyguardSecure();
}
