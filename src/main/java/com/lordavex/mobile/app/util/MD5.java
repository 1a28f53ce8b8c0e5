package com.lordavex.mobile.app.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * MD5 摘要
 */
public class MD5 {

	private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

	/**
	 * 字符串(UTF-8)的 MD5，32 位大写十六进制；出错时返回""
	 */
	public String getMD5ofStr(String inbuf) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(inbuf.getBytes(Charset.forName("UTF-8")));
			char[] chars = new char[digest.length * 2];
			for (int i = 0; i < digest.length; i++) {
				chars[i * 2] = HEX_DIGITS[(digest[i] >> 4) & 0x0f];
				chars[i * 2 + 1] = HEX_DIGITS[digest[i] & 0x0f];
			}
			return new String(chars);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
