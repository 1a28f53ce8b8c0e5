package com.lordavex.mobile.plugin.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import org.json.JSONArray;

/**
 * 描述: 检查网页插件所需的运行时权限
 */
public class CheckPermissionsUtils {

    /** 网页插件用到的运行时权限 */
    public static final String[] permissionsREAD = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.RECORD_AUDIO
    };

    /**
     * @return 未授予的权限组成的 JSON 数组文本，全部已授予时为 "[]"
     */
    public static String lacksPermissions(Context context, String... permissions) {
        JSONArray lacks = new JSONArray();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                lacks.put(permission);
            }
        }
        return lacks.toString();
    }
}
