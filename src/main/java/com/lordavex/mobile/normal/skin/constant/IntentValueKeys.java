package com.lordavex.mobile.normal.skin.constant;

/**
 * bundle中传值的key
 */
public class IntentValueKeys {
    /**
     * 是否自动登录(用于登录界面的自动登录字段)
     */
    public static final String IS_AUTO_LOGIN = "isautologin";
    /**
     * 广告数据的intent键值
     */
    public static final String ADVERTISEMENT_DATA = "advertisementData";
}
