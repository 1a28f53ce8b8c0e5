/*
 * Wraps FingerHelper behind two listener interfaces. verifyFingerState turns the numeric result of
 * checkSupportFinger into one of five FingerStateListener calls. startFingerListener shows the
 * fingerprint dialog fragment and forwards its cancel action, along with the error, success, help
 * and failure events, to FingerPrintListener. Each listener must be set before the method that
 * uses it, because the calls are made without null checks.
 */
package com.lordavex.mobile.normal.skin.util.apptool;

import android.content.Context;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;

import com.lordavex.mobile.normal.skin.listener.FingerPrintListener;
import com.lordavex.mobile.normal.skin.listener.FingerStateListener;
import com.lordavex.mobile.plugin.fingerplugin.CustomFingerDialog;
import com.lordavex.mobile.plugin.fingerplugin.FingerCallback;
import com.lordavex.mobile.plugin.fingerplugin.FingerHelper;
import com.lordavex.mobile.plugin.fingerplugin.FingerInterface;

public class FingerPrintUtils {

    private Context mContext;
    private FingerStateListener mFingerStateListener;
    private FingerPrintListener mFingerPrintListener;

    public FingerPrintUtils(Context context) {
        this.mContext = context;
    }

    /**
     * Not checked for null; verifyFingerState calls it directly.
     */
    public void setFingerStateCallback(FingerStateListener fingerStateListener) {
        this.mFingerStateListener = fingerStateListener;
    }

    /**
     * Not checked for null; every event wired in startFingerListener calls it directly.
     */
    public void setFingerPrintCallback(FingerPrintListener fingerPrintListener) {
        this.mFingerPrintListener = fingerPrintListener;
    }


    public void verifyFingerState() {
        FingerHelper fingerHelper = FingerHelper.getFingerInstance();
        int resCode = fingerHelper.checkSupportFinger(mContext);
        // Codes 0 to 4 map in order to onFingerPrintPreparedOk, onNoFingerInPhone,
        // onNonSupportInPhone, onBelowApi23 and onNoPermissionInApp. Any other code makes no call
        // at all.
        switch (resCode) {
            case 0: {
                mFingerStateListener.onFingerPrintPreparedOk();
                break;
            }
            case 1: {
                mFingerStateListener.onNoFingerInPhone();
                break;
            }
            case 2: {
                mFingerStateListener.onNonSupportInPhone();
                break;
            }
            case 3: {
                mFingerStateListener.onBelowApi23();
                break;
            }
            case 4: {
                mFingerStateListener.onNoPermissionInApp();
                break;
            }
            default:
                break;
        }
    }

    public void startFingerListener() {
        FingerHelper fingerHelper = FingerHelper.getFingerInstance();
        // The fragment that is shown here is the one passed to setFingerListener, and it is also
        // the one whose cancel action is forwarded below.
        CustomFingerDialog fragment = fingerHelper.showAndReturnDialogFragment(mContext);
        FingerCallback fingerCallback = fingerHelper.setFingerListener(mContext, fragment);
        fragment.setFingerDialogAction(new CustomFingerDialog.FingerDialogAction() {
            @Override
            public void setDialogCancleAction() {
                mFingerPrintListener.onCancelDialog();
            }
        });
        // Each event is passed on with its codes, strings and result unchanged.
        fingerCallback.setFingerInterface(new FingerInterface() {
            @Override
            public void setOnFingerError(int errCode, CharSequence errString) {
                mFingerPrintListener.onFingerError(errCode, errString);
            }

            @Override
            public void setOnFingerSuccess(FingerprintManagerCompat.AuthenticationResult result) {
                mFingerPrintListener.onFingerSuccess(result);
            }

            @Override
            public void setOnAuthenticationHelp(int helpCode, CharSequence helpString) {
                mFingerPrintListener.onAuthenticationHelp(helpCode, helpString);
            }

            @Override
            public void setOnFingerFailed() {
                mFingerPrintListener.onFingerFailed();
            }
        });

    }

}
