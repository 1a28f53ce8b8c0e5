package com.lordavex.mobile.app.net;

import android.util.Log;

import com.lordavex.mobile.utils.zip.GZipTools;

public class BoncDataFactory {
	
	private static final String TAG = "boncDataFactory";
	
	/**
	 * 向外提供格式化数据的方法
	 * @param srcData 默认下的原数据
	 * @param type 默认传入的原数据格式
	 * @return 最终数据
	 */
	public static byte[] parseData(byte[] srcData, int type) {
		// type is BoncDataTools.NORMAL or GZIP; any other value returns null.
		switch (type) {
		case BoncDataTools.GZIP:
			try {
				return GZipTools.decompress(srcData);
			} catch (Exception e) {
				// A decompression failure is logged and becomes a null result.
				Log.e(TAG, e.toString());
			}
			break;
			
		case BoncDataTools.NORMAL:
			return srcData;
			
		default:
			break;
		}
		
		return null;
	}
	
	/**
	 * 向外提供格式化数据的方法
	 * @param srcData 默认下的原数据
	 * @param type 默认传入的原数据格式
	 * @return 最终数据，String对象
	 */
	public static String parseFinalData(byte[] srcData, int type) {
		byte[] tmp = parseData(srcData, type);
		if (tmp == null) {
			return null;
		} else {
			// Decoded with the platform default charset.
			return new String(tmp);
		}
		
	}
}
