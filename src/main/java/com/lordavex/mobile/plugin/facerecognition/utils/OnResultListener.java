package com.lordavex.mobile.plugin.facerecognition.utils;

import com.lordavex.mobile.plugin.facerecognition.exception.FaceError;

/**
 * 人脸识别接口结果回调(主线程)
 */
public interface OnResultListener<T> {

    void onResult(T result);

    void onError(FaceError error);
}
