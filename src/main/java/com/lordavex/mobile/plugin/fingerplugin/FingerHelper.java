package com.lordavex.mobile.plugin.fingerplugin;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;

/**
 * 指纹识别帮助类(单例)
 * <br>1,{@link #checkSupportFinger(Context)}检查设备是否可以使用指纹
 * <br>2,{@link #showAndReturnDialogFragment(Context)}弹出指纹弹窗
 * <br>3,{@link #setFingerListener(Context, CustomFingerDialog)}开始监听指纹
 * <br>4,{@link #cancelFingerListener()}停止监听并关闭弹窗
 */
public class FingerHelper {

    /** 可以使用指纹 */
    public static final int FINGER_OK = 0;
    /** 手机没有录入指纹 */
    public static final int FINGER_NO_ENROLLED = 1;
    /** 手机不支持指纹 */
    public static final int FINGER_NO_HARDWARE = 2;
    /** 系统版本低于6.0(API 23) */
    public static final int FINGER_BELOW_API23 = 3;
    /** 应用没有指纹权限 */
    public static final int FINGER_NO_PERMISSION = 4;

    private static final String DIALOG_TAG = "CustomFingerDialog";
    private static FingerHelper fingerHelper;

    private CancellationSignal mCancellationSignal;
    private CustomFingerDialog mFingerDialog;

    private FingerHelper() {
    }

    public static synchronized FingerHelper getFingerInstance() {
        if (fingerHelper == null) {
            fingerHelper = new FingerHelper();
        }
        return fingerHelper;
    }

    /**
     * 检查能否使用指纹
     *
     * @return 0可以使用 1没有录入指纹 2不支持指纹 3系统版本低于23 4没有权限
     */
    public int checkSupportFinger(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return FINGER_BELOW_API23;
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT)
                != PackageManager.PERMISSION_GRANTED) {
            return FINGER_NO_PERMISSION;
        }
        FingerprintManagerCompat manager = FingerprintManagerCompat.from(context);
        if (!manager.isHardwareDetected()) {
            return FINGER_NO_HARDWARE;
        }
        if (!manager.hasEnrolledFingerprints()) {
            return FINGER_NO_ENROLLED;
        }
        return FINGER_OK;
    }

    /**
     * 弹出指纹弹窗
     *
     * @param context 所在的Activity(FragmentActivity)
     */
    public CustomFingerDialog showAndReturnDialogFragment(Context context) {
        dismissFingerDialog(mFingerDialog);
        CustomFingerDialog dialog = new CustomFingerDialog();
        dialog.setCancelable(false);
        ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                .add(dialog, DIALOG_TAG).commitAllowingStateLoss();
        mFingerDialog = dialog;
        return dialog;
    }

    /**
     * 开始监听指纹，结果通过返回的FingerCallback回调
     */
    public FingerCallback setFingerListener(Context context, CustomFingerDialog fingerDialog) {
        if (mCancellationSignal != null && !mCancellationSignal.isCanceled()) {
            mCancellationSignal.cancel();
        }
        mCancellationSignal = new CancellationSignal();
        FingerCallback fingerCallback = new FingerCallback(fingerDialog);
        FingerprintManagerCompat.from(context).authenticate(null, 0, mCancellationSignal, fingerCallback, null);
        return fingerCallback;
    }

    /**
     * 停止监听指纹并关闭弹窗
     */
    public void cancelFingerListener() {
        if (mCancellationSignal != null) {
            if (!mCancellationSignal.isCanceled()) {
                mCancellationSignal.cancel();
            }
            mCancellationSignal = null;
        }
        dismissFingerDialog(mFingerDialog);
    }

    /**
     * 关闭指纹弹窗(弹窗已不在界面上时不处理)
     */
    void dismissFingerDialog(CustomFingerDialog fingerDialog) {
        if (fingerDialog != null && fingerDialog.isAdded()) {
            fingerDialog.dismissAllowingStateLoss();
        }
        if (fingerDialog == mFingerDialog) {
            mFingerDialog = null;
        }
    }
}
