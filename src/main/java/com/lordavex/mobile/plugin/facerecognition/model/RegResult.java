package com.lordavex.mobile.plugin.facerecognition.model;

/**
 * 人脸注册结果：接口返回的log_id和人脸的face_token
 */
public class RegResult {

    private long logId;
    private String faceToken;

    public RegResult(long logId, String faceToken) {
        this.logId = logId;
        this.faceToken = faceToken;
    }

    @Override
    public String toString() {
        return "RegResult{logId=" + logId + ", faceToken=" + faceToken + "}";
    }
}
