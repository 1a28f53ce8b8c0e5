/*
 * Encodes a string's bytes as uppercase hex, folds the first three bytes of that hex into an int
 * ID, and tests whether text is an http or https address.
 */
package com.lordavex.mobile.normal.skin.util;

public class StringToInt {
	public static String toHex(String arg) {
		byte[] readByte = arg.getBytes();
		StringBuilder hexString = new StringBuilder(readByte.length * 2); //十六进制数的位数会两位对应一个字节的位
		String hexString1 = "0123456789ABCDEF";
		for (int i = 0; i < readByte.length; i++) {
			// Masking with 0xf0 drops the sign extension of a negative byte, so byte 0xE4 gives
			// index 14, 'E', and never a negative index.
			hexString.append(hexString1.charAt((readByte[i] & 0xf0) >> 4));
			hexString.append(hexString1.charAt((readByte[i] & 0x0f) >> 0));
		}
		return hexString.toString();
	}

	/**
	 * 返回str对应的唯一ID
	 *
	 * @param str
	 * @return
	 */
	public static int getUniqueId(String str) {
		String arg = toHex(str);
		if (arg.length() > 6) {
			arg = arg.substring(0, 6);
		}
		// For "abc" the hex is "616263", which parses to 6382179; empty input yields 0, and the
		// result never exceeds 0xFFFFFF.
		int num = arg.isEmpty() ? 0 : Integer.valueOf(arg,16);
		return num;
	}

	/**
	 * 是否为 http/https 地址
	 *
	 * @param url
	 * @return
	 */
	public static boolean isHttpUrl(String url) {
		return url != null && url.trim().toLowerCase().matches("^https?://\\S+$");
	}
}
