/*
 * A test screen built on SecondLevelWebActvity that loads a test page into the inherited web view.
 * When created, it first starts a runtime request for seven permissions through PermissionUtils,
 * using DefaultRationale and a callback. It then loads the page whose URL comes from a string
 * resource. On success the callback does nothing. On failure it turns the denied permission names
 * into readable text.
 */
package com.lordavex.mobile.plugin;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.lordavex.mobile.normal.skin.bean.PermissionRequestDataBean;
import com.lordavex.mobile.normal.skin.permission.DefaultRationale;
import com.lordavex.mobile.normal.skin.permission.PermissionUtils;
import com.lordavex.mobile.plugin.webview.SecondLevelWebActvity;
import com.yanzhenjie.permission.Permission;

import java.util.List;

/**
 * description：测试Activity
 */
public class TestActivity extends SecondLevelWebActvity {
    private static final String TAG = "TestActivity";

    private TextView textView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The parent setup runs first; webView used below is a field inherited from
        // SecondLevelWebActvity.
        super.onCreate(savedInstanceState);

        // The permission request is issued before the page load call.
        requestPermission();
        webView.loadUrl(getString(R.string.plugin_test_page_url));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * 请求权限
     */
    protected void requestPermission() {
        PermissionUtils.PermissionCallback permissionCallback = new PermissionUtils.PermissionCallback() {
            @Override
            public void onRequestPermissionSuccess(List<String> permissions) {
            }

            @Override
            public void onRequestPermissionFailed(List<String> permissions) {
                // Permission.transformText maps permission strings to readable names, which are
                // then joined with commas.
                TextUtils.join(",", Permission.transformText(context, permissions));
            }
        };
        // The context, rationale and callback are bundled into one object, the normal.skin.bean
        // class, as PermissionUtils expects.
        PermissionRequestDataBean permissionRequestData = new PermissionRequestDataBean(context, new DefaultRationale(), permissionCallback);
        // Permissions are passed as varargs: storage read and write, camera, phone state, fine
        // location, SMS read and audio recording.
        PermissionUtils.requestPermissons(permissionRequestData,
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.CAMERA", "android.permission.READ_PHONE_STATE",
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.READ_SMS",
                "android.permission.RECORD_AUDIO");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
