package com.lordavex.mobile.app.util;

import android.os.Build;

/**
 * 系统信息
 */
public class SystemUtil {

	/**
	 * 系统版本号，如 "9"
	 */
	public static String getSystemVersion() {
		return Build.VERSION.RELEASE;
	}
}
