/*
 * Shows a non-cancelable update prompt with the server's text. The positive button checks the
 * download URL: a valid http URL reaches the listener's onConfirm. An empty or invalid URL shows a
 * configured toast and keeps the dialog open by clearing the private mShowing flag on the dialog's
 * superclass before dismiss(). The negative button exists only when forceFlag is "0"; it restores
 * mShowing, dismisses, and calls onCancel. The dialog appears only when the context's own class
 * resolves as an activity of its package. setAppUpdateDialogCallback must run before any button is
 * clicked.
 */
package com.lordavex.mobile.normal.skin.util.apptool;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.lordavex.mobile.normal.skin.R;
import com.lordavex.mobile.normal.skin.channel.channel_edit.utils.ToastUtil;
import com.lordavex.mobile.normal.skin.listener.AppUpdateDialogListener;
import com.lordavex.mobile.normal.skin.serverresouce.configinfo.ConfigFileUtils;
import com.lordavex.mobile.normal.skin.util.StringToInt;

import java.lang.reflect.Field;

/**
 * 当有服务端返回升级信息的时候，展示升级信息
 *
 */
public class AppVersionVerifyUtils {
    /**
     * The context builds the dialog, supplies the strings, and decides through its class name
     * whether the dialog is shown at all.
     */
    private Context mContext;
    private AppUpdateDialogListener mAppUpdateDialogListener;

    public AppVersionVerifyUtils(Context context) {
        this.mContext = context;
    }

    public void setAppUpdateDialogCallback(AppUpdateDialogListener appUpdateDialogListener) {
        // A null listener is rejected here. The click handlers call the listener without checking
        // it.
        if (appUpdateDialogListener == null){
            throw new NullPointerException("AppUpdateDialogListener must be not null");
        }
        this.mAppUpdateDialogListener = appUpdateDialogListener;
    }

    public void showUpdateDialog(String forceFlag, String updateContent, final String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(updateContent);
        builder.setTitle(R.string.hint);
        builder.setPositiveButton(mContext.getString(R.string.update_immediately), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // clickUpdateButton returns false both for an empty URL and for one that
                // StringToInt.isHttpUrl rejects, and in both cases it has already shown the toast.
                boolean flag = clickUpdateButton(url);
                if (flag){
                    //执行自定义更新判断操作
                    mAppUpdateDialogListener.onConfirm(dialog,which);
                }else {
                    //不让关闭窗口，保持窗口打开
                    try {
                        // The field is looked up one level above the dialog's runtime class. If
                        // any reflective step throws, the exception is dropped silently and
                        // dismiss() is not called from here.
                        Field field = dialog.getClass().getSuperclass()
                                .getDeclaredField("mShowing");
                        field.setAccessible(true);
                        field.set(dialog, false);    //mShowing为false时dismiss不会关闭对话框
                        dialog.dismiss();
                    } catch (Exception e) {
                    }
                }
            }
        });
        // Any forceFlag other than "0", including null, leaves only the update button. Because
        // setCancelable(false) also blocks back and outside taps, the user cannot skip the update.
        if ("0".equals(forceFlag)) {
            builder.setNegativeButton(mContext.getString(R.string.not_updating), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        Field field = dialog.getClass().getSuperclass()
                                .getDeclaredField("mShowing");
                        field.setAccessible(true);
                        // 将mShowing变量设为true，使dismiss能够关闭对话框
                        field.set(dialog, true);
                        dialog.dismiss();  //必须关闭
                    } catch (Exception e) {

                    }
                    // onCancel is called even when the reflective steps above failed.
                    mAppUpdateDialogListener.onCancel(dialog,which);
                }
            });
        }
        builder.setCancelable(false);

        // A context that is not a declared activity, such as the Application, makes this false,
        // and the dialog is silently not shown. The check goes through AppUtils.getApp, so
        // AppUtils must already be initialised.
        boolean a = ActivityUtils.isActivityExists(this.mContext.getPackageName(),this.mContext.getClass().getName());
        if (a) {
            builder.show();
        }
    }

    private boolean clickUpdateButton(String url) {

        // Both failure branches show the same toast text, read from the config key
        // "app_version_update_text".
        if (!TextUtils.isEmpty(url)){
            if(!StringToInt.isHttpUrl(url)){
                ConfigFileUtils findConfigFile = ConfigFileUtils.init(mContext);
                String configUrlText = findConfigFile.queryValue("app_version_update_text");
                ToastUtil.showShort(mContext,configUrlText);
                return false;
            }else {
                return true;
            }

        }else {
            ConfigFileUtils findConfigFile = ConfigFileUtils.init(mContext);
            String configUrlText = findConfigFile.queryValue("app_version_update_text");
            ToastUtil.showShort(mContext,configUrlText);
            return false;
        }
    }
}
