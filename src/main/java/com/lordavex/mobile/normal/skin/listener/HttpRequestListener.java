/*
 * Callbacks for the outcomes of an HTTP request: body bytes on success, an exception on error, a
 * disconnect, a failed response code, or an OK response. Every method also receives the caller's
 * requestCode and the URL, so one listener can tell several requests apart. Each outcome has a
 * matching Before variant with the same arguments.
 */
package com.lordavex.mobile.normal.skin.listener;

/**
 * Http请求回调接口
 */

public interface HttpRequestListener {

    public void onHttpSuccessd(byte[] data, int requestCode, String url);

    public void onHttpError(Exception e, int requestCode, String url);

    public void onHttpDisconnected(int requestCode, String url);

    /**
     * responseCode is the HTTP response code, passed separately from requestCode.
     */
    public void onHttpResponseFailed(int responseCode, int requestCode, String url);

    public void onHttpResponseOK(int requestCode, String url);

    public void onHttpSuccessdBefore(byte[] data, int requestCode, String url);

    public void onHttpErrorBefore(Exception e, int requestCode, String url);

    public void onHttpDisconnectedBefore(int requestCode, String url);

    public void onHttpResponseFailedBefore(int responseCode, int requestCode, String url);

    public void onHttpResponseOKBefore(int requestCode, String url);

}
