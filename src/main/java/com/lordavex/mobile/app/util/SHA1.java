/*
 * Hashes a string with SHA-1 and returns the digest encoded by the package's Base64 helper, or an
 * empty string if anything throws.
 */
package com.lordavex.mobile.app.util;

import java.security.MessageDigest;

public class SHA1 {
	/**
	 * SHA1加密
	 * 
	 * @param data
	 *            需要加密的数据
	 */
	public static String getSHAResult(String data) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			md.update(data.getBytes());
			byte[] hashcode = md.digest();
			Base64 base = new Base64();
			String code = base.encode(hashcode);
			return code;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return "";
	}
}
