/*
 * Encrypts and decrypts strings with AES in ECB mode with PKCS7 padding, carrying text as UTF-8
 * and ciphertext as Base64 with no line breaks. encode and decode each take a key, but each
 * direction's Cipher is built once, from the key of its first call, and is then reused by every
 * later call. Any failure is printed and returns null instead of throwing.
 */
package com.lordavex.mobile.normal.skin.util;

import android.util.Base64;

import com.lordavex.mobile.normal.skin.R;
import com.lordavex.mobile.normal.skin.application.App;

import java.math.BigInteger;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class AESUtil {
    public static final String CharSet = "UTF-8";
    /**
     * Read from resources when the class loads; encode and decode use only the key they are
     * passed.
     */
    public static String Key = App.context.getString(R.string.qm_aes_key);


    private static Cipher Encoder; //aes算法的加密方式

    private static Cipher Decoder;//aes算法的解密方式




    public static String encode(String src, String key) {
        //加密是将传输内容经过加密变为另一种形式,返回base64格式
        //参数是需要加密内容,加密的密钥

        try {
            byte[] resultByte = getEncoder(key).doFinal(src.getBytes(CharSet));//加密字符串
            // Writes the ciphertext to standard output as uppercase hex.
            printHexString(resultByte);
            byte[] resultBase64Byte = android.util.Base64.encode(resultByte, Base64.NO_WRAP);
            String resultBase64String = new String(resultBase64Byte, 0, resultBase64Byte.length, CharSet);
            return resultBase64String;


        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void printHexString(byte[] b) {//打印字节数组
        for (int i = 0; i < b.length; i++) {
            // The mask maps signed bytes to 0..255, so -1 becomes "ff", and single digits are
            // padded, so 0x0A prints as "0A".
            String hex = Integer.toHexString(b[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }

            BigInteger bi;
            bi = new BigInteger(hex, 16);
            Long x = bi.longValue();


            System.out.print(hex.toUpperCase());
        }

    }

    public static String decode(String string, String key) {
        //解码与加密解密过程相反
        //参数是需要解密内容,解密密钥
        try {
            // The reverse of encode: Base64 to bytes, decrypt, then read the result as UTF-8.
            byte[] resultBaAse64Byte = android.util.Base64.decode(string.getBytes(CharSet), Base64.NO_WRAP);
            System.out.println(resultBaAse64Byte);
            byte[] resultByte = getDecoder(key).doFinal(resultBaAse64Byte);

            String resultString = new String(resultByte, 0, resultByte.length, CharSet);
            return resultString;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static Cipher getEncoder(String key) throws Exception {
        if (Encoder == null) {
            // The UTF-8 key bytes must be 16, 24 or 32 long for AES; any other length makes init
            // throw, and the caller returns null.
            byte[] keyBytes = key.getBytes(CharSet);
            SecretKey secretKey = new SecretKeySpec(keyBytes, "AES");//获取密钥
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");//获取加密的处理方式
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);//增加加密信息,并且定义当前是加密还是解密
            Encoder = cipher;
        }

        return Encoder;
    }

    private static Cipher getDecoder(String key) throws Exception {//获取解密的处理方式
        if (Decoder == null) {
            byte[] keyBytes = key.getBytes(CharSet);
            SecretKey secretKey = new SecretKeySpec(keyBytes, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            Decoder = cipher;
        }

        return Decoder;
    }
}
