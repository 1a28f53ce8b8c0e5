/*
 * Shows a dialog that explains why the requested permissions are needed, then resumes or cancels
 * the pending request depending on which button is pressed.
 */
package com.lordavex.mobile.normal.skin.permission;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.lordavex.mobile.normal.skin.R;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.util.List;

/**
 * 默认的权限请求回调，可自行实现
 */
public class DefaultRationale implements Rationale {

    @Override
    public void showRationale(Context context, List<String> permissions, final RequestExecutor executor) {
        // Converts raw permission identifiers into readable names, which are then joined one per
        // line into the message text.
        List<String> permissionNames = Permission.transformText(context, permissions);
        String message = context.getString(R.string.dangerous_permissions_default_rationale_message, TextUtils.join("\n", permissionNames));

        // Cancel is disabled, so the dialog can only end through one of the two buttons; a
        // dismissed dialog would leave the executor neither resumed nor cancelled.
        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle(R.string.dangerous_permissions_default_title)
                .setMessage(message)
                .setPositiveButton(R.string.dangerous_permissions_default_rationale_resume, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        executor.execute();
                    }
                })
                .setNegativeButton(R.string.dangerous_permissions_default_rationale_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        executor.cancel();
                    }
                })
                .show();

    }
}
