package com.lordavex.mobile.plugin.fingerplugin;

import android.app.KeyguardManager;
import android.content.Context;

/**
 * 指纹工具（网页指纹组件用）：检查指纹状态时，手机有指纹硬件但没有设置锁屏密码的，
 * 通知onNotKeyguardSecure；其余检查和指纹验证与应用的FingerPrintUtils相同
 */
public class FingerPrintUtils extends com.lordavex.mobile.normal.skin.util.apptool.FingerPrintUtils {

    private Context mContext;
    private FingerStateListener mFingerStateListener;

    public FingerPrintUtils(Context context) {
        super(context);
        this.mContext = context;
    }

    public void setFingerStateCallback(FingerStateListener fingerStateListener) {
        super.setFingerStateCallback(fingerStateListener);
        this.mFingerStateListener = fingerStateListener;
    }

    @Override
    public void verifyFingerState() {
        int resCode = FingerHelper.getFingerInstance().checkSupportFinger(mContext);
        KeyguardManager keyguardManager = (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
        // 有指纹硬件（已录入或未录入指纹）时，先要求设置锁屏密码
        if ((resCode == FingerHelper.FINGER_OK || resCode == FingerHelper.FINGER_NO_ENROLLED)
                && mFingerStateListener != null && keyguardManager != null && !keyguardManager.isKeyguardSecure()) {
            mFingerStateListener.onNotKeyguardSecure();
            return;
        }
        super.verifyFingerState();
    }
}
