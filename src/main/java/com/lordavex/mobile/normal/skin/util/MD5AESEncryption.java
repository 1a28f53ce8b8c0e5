/*
 * Wraps the shared AES helper with a key taken from string resources, setting that key before
 * encoding whenever the helper has none. One method MD5-hashes the input and then AES-encodes the
 * hash; the other AES-encodes the input directly.
 */
package com.lordavex.mobile.normal.skin.util;

import android.text.TextUtils;

import com.lordavex.mobile.app.util.AES;
import com.lordavex.mobile.app.util.MD5;
import com.lordavex.mobile.normal.skin.R;
import com.lordavex.mobile.normal.skin.application.App;

/**
 * 加密的工具类
 */
public class MD5AESEncryption {
  /**
   * Read once when the class initialises, so App.context must already be set before either method
   * is first used.
   */
  public static String AESKEY = App.context.getString(R.string.qm_aes_key);

  /**
   * 给MD5加密加上AES加密
   * @param str 待加密的字符串
   * @return 先MD5再AES加密后的字符串
   */
  public static String getMd5AESEncrption(String str) {
    /**
     * 给加密类添加密钥
     */
    if (TextUtils.isEmpty(AES.getKey())) {
      AES.setKey(AESKEY);
    }
    // 获取已加密的密码
    String password = new MD5().getMD5ofStr(str);
    // The AES step encodes the MD5 result, not the original input.
    password = AES.encode(password);
    return password;
  }

  /**
   * 给其他字段加密
   * @param str 待加密的字符串
   * @return AES加密后的字符串
   */
  public static String getAESEncrption(String str) {
    /**
     * 给加密类添加密钥
     */
    if (TextUtils.isEmpty(AES.getKey())) {
      AES.setKey(AESKEY);
    }
    // AES加密
    str = AES.encode(str);
    return str;
  }

}
