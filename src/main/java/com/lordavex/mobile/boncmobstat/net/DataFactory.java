/*
 * Turns response bytes into usable data according to a mode number, which RequestFacade exposes as
 * MODE_RAW and MODE_COMPRESSED. In every failing case the result is null, never an exception.
 */
package com.lordavex.mobile.boncmobstat.net;

import android.util.Log;

public class DataFactory {

    private static final String TAG="statDataFactory";

    /**
     * 根据返回数据编码方式对数据进行解码
     *
     * @param src  待处理数据
     * @param mode 编码标示:<br />
     *             0:无编码(未编码)<br />
     *             1:zlib压缩<br />
     */
    public static byte[] decode(byte[] src, int mode) {
        byte[] result = null;
        // Mode 0 returns the same array. Mode 1 inflates it. Any other mode leaves result null. A
        // null src gives null in both modes, because mode 1 fails inside inflate and is caught.
        switch (mode) {
            case 0: {
                result = src;
                break;
            }
            case 1: {//使用压缩编码
                try {
                    result = CompressUtils.inflate(src);
                } catch (Exception e) {
                    Log.e(TAG,e.toString());
                    result = null;
                }
                break;
            }
        }
        return result;
    }

    public static String decodeToString(byte[] src, int mode) {
        byte[] decodeBytes = decode(src, mode);
        String result = null;
        if (decodeBytes != null) {
            // Uses the platform default charset, so the text is only correct if the server encoded
            // it in that charset.
            result = new String(decodeBytes);
        }
        return result;
    }

}
