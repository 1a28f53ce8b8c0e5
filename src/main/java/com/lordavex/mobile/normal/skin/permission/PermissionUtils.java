/*
 * Wraps the permission library's request chain. The context and rationale come from the request
 * bean, and the grant or denial result is passed to the bean's PermissionCallback rather than
 * returned.
 */
package com.lordavex.mobile.normal.skin.permission;

import android.support.annotation.NonNull;

import com.lordavex.mobile.normal.skin.bean.PermissionRequestDataBean;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

public class PermissionUtils {


    /**
     * 请求权限
     *
     * @param permissionRequestData 请求权限数据
     * @param permission            请求权限集合
     */
    public static void requestPermissons(final PermissionRequestDataBean permissionRequestData, String... permission) {
        // Nothing is requested until start() at the end. The bean must supply a callback, because
        // both branches call it without a check.
        AndPermission.with(permissionRequestData.getContext())
                .permission(permission)
                .rationale(permissionRequestData.getRationale())
                .onGranted(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        permissionRequestData.getPermissionCallback().onRequestPermissionSuccess(permissions);
                    }
                }).onDenied(new Action() {
            @Override
            public void onAction(@NonNull List<String> permissions) {
                permissionRequestData.getPermissionCallback().onRequestPermissionFailed(permissions);
            }
        }).start();
    }


    /**
     * Receives the permission list that the library reports for each outcome.
     */
    public interface PermissionCallback {
        void onRequestPermissionSuccess(List<String> permissions);

        void onRequestPermissionFailed(List<String> permissions);
    }
}
