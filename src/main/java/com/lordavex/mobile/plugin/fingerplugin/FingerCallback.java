package com.lordavex.mobile.plugin.fingerplugin;

import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;

/**
 * 指纹识别系统回调：更新指纹弹窗的提示，并把结果转给{@link FingerInterface}
 */
public class FingerCallback extends FingerprintManagerCompat.AuthenticationCallback {

    private CustomFingerDialog mFingerDialog;
    private FingerInterface mFingerInterface;

    public FingerCallback(CustomFingerDialog fingerDialog) {
        this.mFingerDialog = fingerDialog;
    }

    public void setFingerInterface(FingerInterface fingerInterface) {
        this.mFingerInterface = fingerInterface;
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        // 出错时弹窗保留并显示错误信息，由用户点击取消关闭
        mFingerDialog.setTipText(errString);
        if (mFingerInterface != null) {
            mFingerInterface.setOnFingerError(errMsgId, errString);
        }
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        mFingerDialog.setTipText(helpString);
        if (mFingerInterface != null) {
            mFingerInterface.setOnAuthenticationHelp(helpMsgId, helpString);
        }
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
        FingerHelper.getFingerInstance().dismissFingerDialog(mFingerDialog);
        if (mFingerInterface != null) {
            mFingerInterface.setOnFingerSuccess(result);
        }
    }

    @Override
    public void onAuthenticationFailed() {
        mFingerDialog.setTipText("指纹不匹配，请再试一次");
        if (mFingerInterface != null) {
            mFingerInterface.setOnFingerFailed();
        }
    }
}
