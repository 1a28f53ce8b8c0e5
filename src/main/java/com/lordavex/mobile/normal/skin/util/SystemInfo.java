/*
 * Reads the app's version name or version code from PackageManager as strings, printing the stack
 * trace and returning null when the lookup throws.
 */
package com.lordavex.mobile.normal.skin.util;

import android.content.Context;

public class SystemInfo {

	/**
	 * 获取当前的应用版本名
	 */
	public static String getVerSionName(Context context) {
		try {
			return "" + context.getPackageManager().getPackageInfo(
					context.getPackageName(),
					16384).versionName;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 获取去掉最后一段的应用版本名
	 */
	public static String getSubVersionName(Context context) {
		// Drops the text after the last dot: "1.2.3" gives "1.2"; a name with no dot, or null,
		// comes back unchanged.
		String verSionName = getVerSionName(context);
		int lastIndex = -1;
		if (verSionName != null) {
			lastIndex = verSionName.lastIndexOf(".");
		}
		if (lastIndex != -1) {
			verSionName = verSionName.substring(0,lastIndex);
		}
		return verSionName;
	}

	/**
	 * 获取当前的程序的版本值
	 */
	public static String getVerSionCode(Context context) {
		try {
			return "" + context.getPackageManager().getPackageInfo(
					context.getPackageName(), 16384).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

}
