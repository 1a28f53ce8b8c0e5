/*
 * A mutable holder that bundles the Context, Rationale and PermissionCallback needed for one
 * permission request. Those three values can then travel to PermissionUtils as a single argument.
 * The constructor marks all three @NonNull, but the setters take any value and do not check it. A
 * later setter call can therefore change what each getter returns.
 */
package com.lordavex.mobile.plugin.bean;

import android.content.Context;
import android.support.annotation.NonNull;

import com.lordavex.mobile.plugin.permission.PermissionUtils;
import com.yanzhenjie.permission.Rationale;

public class PermissionRequestDataBean {
    private Context context;
    private PermissionUtils.PermissionCallback permissionCallback;
    private Rationale rationale;

    /**
     * All three values are required here; each one is later read back through its getter.
     */
    public PermissionRequestDataBean(@NonNull Context context, @NonNull Rationale rationale, @NonNull PermissionUtils.PermissionCallback permissionCallback) {
        this.context = context;
        this.permissionCallback = permissionCallback;
        this.rationale = rationale;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public PermissionUtils.PermissionCallback getPermissionCallback() {
        return permissionCallback;
    }

    public void setPermissionCallback(PermissionUtils.PermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    public Rationale getRationale() {
        return rationale;
    }

    public void setRationale(Rationale rationale) {
        this.rationale = rationale;
    }
}
