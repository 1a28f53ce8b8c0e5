/*
 * Confirm and cancel callbacks for an app update dialog, each given the DialogInterface and its
 * which value.
 */
package com.lordavex.mobile.normal.skin.listener;

import android.content.DialogInterface;

public interface AppUpdateDialogListener {
    void onConfirm(DialogInterface dialog, int which);

    void onCancel(DialogInterface dialog, int which);
}
