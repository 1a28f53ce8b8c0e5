package bellavan.bcinfo.com.openwosdk.open;

/**
 * 打开我的宽带调用回调接口
 */

public interface OpenStateListener {


    //打开我的宽带 回调成功
    void onSuccess(String code,String msg);

    //打开我的宽带 回调失败
    void onError(String code,String msg);
}
