package com.lordavex.mobile.plugin.web;

/**
 * 描述: 文件打开结果回调给调用者
 */
public interface OnFileOpenCallbackListener {
    void onFileOpenSuccessCallback(BehaviorOfWebCallNative behaviorOfWebCallNative, ParamsOfWebCallNative paramsOfWebCallNative);

    void onFileOpenErrorCallback(BehaviorOfWebCallNative behaviorOfWebCallNative, ParamsOfWebCallNative paramsOfWebCallNative);
}
