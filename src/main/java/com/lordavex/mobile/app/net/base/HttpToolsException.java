package com.lordavex.mobile.app.net.base;

/**
 * 网络工具类的运行时异常,如在已终止的连接上再次请求
 */
public class HttpToolsException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public HttpToolsException(String message) {
		super(message);
	}
}
