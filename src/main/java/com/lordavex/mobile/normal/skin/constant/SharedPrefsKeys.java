package com.lordavex.mobile.normal.skin.constant;

/**
 * sharedPreferences中的键值
 */
public class SharedPrefsKeys {
	/**
	 * 广告数据的本地key
	 */
	public static final String ADVERTISEMENT_DATA = "advertisementData";
}
