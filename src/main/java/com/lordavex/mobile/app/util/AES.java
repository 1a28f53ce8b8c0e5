package com.lordavex.mobile.app.util;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加解密(AES/ECB/PKCS5Padding，密钥为字符串的 UTF-8 字节，密文为不换行的 Base64)
 */
public class AES {

	private static final Charset UTF_8 = Charset.forName("UTF-8");

	private static String key;

	public static void setKey(String aesKey) {
		key = aesKey;
	}

	public static String getKey() {
		return key;
	}

	/**
	 * 加密，出错时返回 null
	 */
	public static String encode(String src) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(UTF_8), "AES"));
			byte[] encrypted = cipher.doFinal(src.getBytes(UTF_8));
			return android.util.Base64.encodeToString(encrypted, android.util.Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 解密，出错时返回 null
	 */
	public static String decode(String src) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(UTF_8), "AES"));
			byte[] decrypted = cipher.doFinal(android.util.Base64.decode(src, android.util.Base64.NO_WRAP));
			return new String(decrypted, UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
