package com.lordavex.mobile.app.net.base;

/**
 * 网络连接监听接口,请求线程上回调
 */
public interface HttpOnConnectionListener {

	/**
	 * 服务器已响应(状态码200),数据尚未读取
	 */
	public void onResponseOK();

	/**
	 * 服务器响应失败
	 * @param responseCode 服务器返回的状态码
	 */
	public void onResponseFailed(int responseCode);

	/**
	 * 连接或读取数据时出现异常
	 * @param e 异常
	 */
	public void onError(Exception e);

	/**
	 * 连接已被取消(调用了disConnection)
	 */
	public void onDisconnected();

	/**
	 * 数据读取完成
	 * @param data 服务器返回的数据
	 */
	public void onSuccessd(byte[] data);
}
