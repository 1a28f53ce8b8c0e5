/*
 * Uppercase JSON field names for advertisement entries, the shared CODE/DATA/MESSAGE envelope, and
 * splash-page timing fields. JSON keys are case-sensitive, so each value must match the incoming
 * JSON exactly.
 */
package com.lordavex.mobile.normal.skin.constant;

/**
 * josn key值
 */
public class JsonKeys {
	/**
	 * 广告图片 模型 json key值
	 */
	public static final String ADVERTISEMENT_TYPE = "TYPE";
	public static final String ADVERTISEMENT_URL = "URL";
	public static final String ADVERTISEMENT_SKIPPABLE = "SKIPPABLE";

	//公共的
	public static final String CODE = "CODE";
	public static final String DATA = "DATA";
	public static final String MESSAGE = "MESSAGE";
	/**
	 * 获取启动页信息需要参数
	 */
	public static final String DISPLAYTIME = "DISPLAYTIME";
	public static final String DETAILURL = "DETAILURL";
	public static final String ADVERTISINGTIME = "ADVERTISINGTIME";
}
