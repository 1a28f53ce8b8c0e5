package com.lordavex.mobile.qixin.discovery.util;

import android.os.Environment;

import java.io.File;

/**
 * 朋友圈拍照图片的存放目录
 */
public class FileUtils {

	/** 拍照图片的目录，以 "/" 结尾 */
	public static String SDPATH = Environment.getExternalStorageDirectory() + "/discovery/friend/";

	/**
	 * SDPATH 下的文件或目录是否存在（"" 即 SDPATH 本身）
	 */
	public static boolean isFileExist(String fileName) {
		return new File(SDPATH + fileName).exists();
	}

	/**
	 * 在 SDPATH 下建目录（"" 即 SDPATH 本身）
	 */
	public static File createSDDir(String dirName) {
		File dir = new File(SDPATH + dirName);
		dir.mkdirs();
		return dir;
	}
}
