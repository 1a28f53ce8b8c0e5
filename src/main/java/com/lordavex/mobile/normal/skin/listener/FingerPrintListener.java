/*
 * Receives fingerprint authentication outcomes: success with the FingerprintManagerCompat result,
 * errors and help hints with their codes and text, a failed attempt, and cancellation of the
 * dialog.
 */
package com.lordavex.mobile.normal.skin.listener;

import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;

/**
 * 事件通知监听接口
 */

public interface FingerPrintListener {

    public void onFingerSuccess(FingerprintManagerCompat.AuthenticationResult result);

    public void onFingerError(int errMsgId, CharSequence errString);

    public void onFingerFailed();

    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString);

    public void onCancelDialog();
}
