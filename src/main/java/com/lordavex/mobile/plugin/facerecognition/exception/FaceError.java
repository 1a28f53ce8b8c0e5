package com.lordavex.mobile.plugin.facerecognition.exception;

/**
 * 人脸识别错误：接口返回的error_code/error_msg，或网络、解析错误
 */
public class FaceError extends Exception {

    /** 网络请求失败 */
    public static final int NETWORK_REQUEST_ERROR = 10000;
    /** 返回数据解析失败 */
    public static final int JSON_PARSE_ERROR = 11000;

    private int errorCode;
    private String errorMessage;

    public FaceError(int errorCode, String errorMessage) {
        super(errorMessage);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public FaceError(int errorCode, String errorMessage, Throwable cause) {
        super(errorMessage, cause);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "FaceError{errorCode=" + errorCode + ", errorMessage=" + errorMessage + "}";
    }
}
