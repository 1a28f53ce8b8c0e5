package com.lordavex.mobile.plugin.facerecognition.model;

/**
 * 人脸库用户查询结果：接口返回的log_id和result内容
 */
public class ResponseResult {

    private long logId;
    private String jsonRes;

    public ResponseResult(long logId, String jsonRes) {
        this.logId = logId;
        this.jsonRes = jsonRes;
    }

    @Override
    public String toString() {
        return "ResponseResult{logId=" + logId + ", result=" + jsonRes + "}";
    }
}
