package com.lordavex.mobile.normal.skin.view;

import android.app.Dialog;
import android.content.Context;

import com.lordavex.mobile.normal.skin.R;

/**
 * 网络请求时显示的加载进度框
 */
public class LoadingProgressDialog extends Dialog {

    public LoadingProgressDialog(Context context) {
        super(context, R.style.CustomTipDialog);
        setContentView(R.layout.dialog_loading_progress);
        setCanceledOnTouchOutside(false);
    }
}
