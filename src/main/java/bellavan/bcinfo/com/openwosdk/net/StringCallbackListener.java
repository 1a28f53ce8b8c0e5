/*
 * Receives either the body text or the failure of one HttpUtils request, on the main thread
 * through ResponseCall.
 */
package bellavan.bcinfo.com.openwosdk.net;

/**
 * 回调接口
 */

public interface StringCallbackListener {

    void onFinish(String response);

    void onError(Exception e);

}
