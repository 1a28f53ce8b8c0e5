package com.lordavex.mobile.app.util;

/**
 * Base64 编码
 */
public class Base64 {

	/**
	 * 编码为不换行的 Base64 字符串
	 */
	public String encode(byte[] data) {
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}
}
