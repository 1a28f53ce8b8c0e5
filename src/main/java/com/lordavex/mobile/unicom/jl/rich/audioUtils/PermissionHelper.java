package com.lordavex.mobile.unicom.jl.rich.audioUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限申请：已全部授权时直接回调doAfterGrand，否则向系统申请（需要时先说明原因），
 * 结果由Activity的onRequestPermissionsResult交给handleRequestPermissionsResult处理
 */
public class PermissionHelper {
    private static final int REQUEST_PERMISSION_CODE = 0x100;

    private Activity mActivity;
    private PermissionListener mListener;

    public PermissionHelper(Activity activity) {
        mActivity = activity;
    }

    /**
     * 申请权限
     *
     * @param rationale   用户拒绝过时显示的说明
     * @param listener    结果回调
     * @param permissions 要申请的权限
     */
    public void requestPermissions(String rationale, PermissionListener listener, final String... permissions) {
        mListener = listener;
        final List<String> denied = new ArrayList<String>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            mListener.doAfterGrand(permissions);
            return;
        }
        boolean showRationale = false;
        for (String permission : denied) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permission)) {
                showRationale = true;
                break;
            }
        }
        final String[] deniedArray = denied.toArray(new String[denied.size()]);
        if (showRationale) {
            new AlertDialog.Builder(mActivity)
                    .setTitle("提示")
                    .setMessage(rationale)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(mActivity, deniedArray, REQUEST_PERMISSION_CODE);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mListener.doAfterDenied(deniedArray);
                        }
                    })
                    .setCancelable(false)
                    .show();
        } else {
            ActivityCompat.requestPermissions(mActivity, deniedArray, REQUEST_PERMISSION_CODE);
        }
    }

    /**
     * 处理申请结果，在Activity的onRequestPermissionsResult中调用
     */
    public void handleRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_PERMISSION_CODE || mListener == null) {
            return;
        }
        List<String> denied = new ArrayList<String>();
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        if (grantResults.length > 0 && denied.isEmpty()) {
            mListener.doAfterGrand(permissions);
        } else {
            mListener.doAfterDenied(denied.toArray(new String[denied.size()]));
        }
    }

    /**
     * 权限申请结果回调
     */
    public interface PermissionListener {
        void doAfterGrand(String... permission);

        void doAfterDenied(String... permission);
    }
}
