package com.lordavex.mobile.normal.skin.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Button;

import com.lordavex.mobile.normal.skin.R;

import java.io.File;

/**
 * 新版本安装包下载完成后的安装提示框
 * updateState 为 "0" 时可以取消, 其他值(强制更新)只能安装
 */
public class VersionInstallDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private String mUpdateState;
    private String mApkPath;
    private SetDialogCallBack mDialogCallBack;

    public VersionInstallDialog(Context context, String updateState, String apkPath) {
        super(context, R.style.CustomTipDialog);
        this.mContext = context;
        this.mUpdateState = updateState;
        this.mApkPath = apkPath;
        initView();
    }

    private void initView() {
        setContentView(R.layout.dialog_version_install);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        Button installBtn = (Button) findViewById(R.id.version_install_btn);
        Button cancelBtn = (Button) findViewById(R.id.version_install_cancel_btn);
        installBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        cancelBtn.setVisibility("0".equals(mUpdateState) ? View.VISIBLE : View.GONE);
    }

    public void setDialogCallBack(SetDialogCallBack dialogCallBack) {
        this.mDialogCallBack = dialogCallBack;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.version_install_btn) {
            installApk(new File(mApkPath));
            if (mDialogCallBack != null) {
                mDialogCallBack.setInstall();
            }
        } else if (v.getId() == R.id.version_install_cancel_btn) {
            dismiss();
            if (mDialogCallBack != null) {
                mDialogCallBack.setCancel();
            }
        }
    }

    /**
     * 安装APK
     */
    private void installApk(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // 7.0以上
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(mContext, mContext.getApplicationContext().getPackageName() + ".provider", file);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else { // 7.0以下
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        mContext.startActivity(intent);
    }

    public interface SetDialogCallBack {
        void setCancel();

        void setInstall();
    }
}
