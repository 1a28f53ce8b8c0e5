package com.lordavex.mobile.normal.skin.constant;

/**
 * 请求的json key值
 */
public class RequestKeys {
	/**
	 * 应用id;系统分配
	 */
	public static final String APP_ID = "appId";
	/**
	 * 应用密码;系统分配
	 */
	public static final String APP_SECRET = "appSecret";
}
