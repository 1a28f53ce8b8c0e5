package com.lordavex.mobile.plugin.fingerplugin;

import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;

/**
 * 指纹识别结果回调
 */
public interface FingerInterface {

    /** 出错，识别已停止 */
    void setOnFingerError(int errCode, CharSequence errString);

    /** 识别成功 */
    void setOnFingerSuccess(FingerprintManagerCompat.AuthenticationResult result);

    /** 识别过程中的提示(如手指移动太快) */
    void setOnAuthenticationHelp(int helpCode, CharSequence helpString);

    /** 指纹不匹配，可继续识别 */
    void setOnFingerFailed();
}
