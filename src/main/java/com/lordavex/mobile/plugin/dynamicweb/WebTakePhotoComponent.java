package com.lordavex.mobile.plugin.dynamicweb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;

import com.lordavex.mobile.plugin.R;
import com.lordavex.mobile.plugin.utils.WebviewCacheUtils;
import com.lordavex.mobile.plugin.web.BehaviorOfWebCallNative;
import com.lordavex.mobile.plugin.web.ParamsOfWebCallNative;
import com.lordavex.mobile.plugin.web.WebTakePhotoPlugin;

/**
 * 拍照组件：动态调用（JavaScriptComponentUtils，字符串 takePhoto）打开相机，
 * 拍照结果（请求码4）由唯一实例回传给网页
 */
public class WebTakePhotoComponent extends WebTakePhotoPlugin {
    private static WebTakePhotoComponent webTakePhotoComponent;

    public static synchronized WebTakePhotoComponent getInstance() {
        if (webTakePhotoComponent == null) {
            webTakePhotoComponent = new WebTakePhotoComponent();
        }
        return webTakePhotoComponent;
    }

    public void takePhoto(ParamsOfWebCallNative paramsOfWebCallNative, BehaviorOfWebCallNative behaviorOfWebCallNative) {
        Context context = paramsOfWebCallNative.getWebView().getContext();
        // 反射会新建实例，参数要存到回传结果的唯一实例上
        WebTakePhotoComponent component = getInstance();
        if (paramsOfWebCallNative.getPermissionOfWebCallNative().canCallingComponent()) {
            component.putParams(behaviorOfWebCallNative.getParams());
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, WebviewCacheUtils.getOutputMediaFileUri(context));
            cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            ((Activity) context).startActivityForResult(cameraIntent, 4);
        } else {
            component.setErrorInfo(paramsOfWebCallNative.getWebView(), context.getString(R.string.camera_error_info));
        }
    }
}
