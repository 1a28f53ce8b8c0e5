package com.lordavex.mobile.normal.skin.listener;

/**
 * Http请求回调接口
 */

public interface HttpRequestListener {

    public void onHttpSuccessd(byte[] data, int statusCode, String requestTag);

    public void onHttpError(Exception e, int statusCode, String requestTag);

    public void onHttpDisconnected(int statusCode, String requestTag);

    /**
     * responseCode is passed separately from statusCode.
     */
    public void onHttpResponseFailed(int responseCode, int statusCode, String requestTag);

    public void onHttpResponseOK(int statusCode, String requestTag);

    public void onHttpSuccessdBefore(byte[] data, int statusCode, String requestTag);

    public void onHttpErrorBefore(Exception e, int statusCode, String requestTag);

    public void onHttpDisconnectedBefore(int statusCode, String requestTag);

    public void onHttpResponseFailedBefore(int responseCode, int statusCode, String requestTag);

    public void onHttpResponseOKBefore(int statusCode, String requestTag);

}
