/*
 * Groups constant values with no behaviour: four integer request identifiers at the top level, a
 * nested set of upper-case string keys for card and menu data, and a nested set of broadcast
 * action strings. Nothing here is computed, so changing a value changes it for every reader.
 */
package com.lordavex.mobile.unicom.jl.rich.utils;

public class ReqKeys {
    /**
     * These identifiers are hexadecimal literals, so 0X510 is 1296 while 0X509 is 1289. The first
     * three run 1287 to 1289, but the set is not one contiguous range, so a new identifier should
     * be checked against all four before it is picked.
     */
    public static final int getThridAppUserFlag = 0X510;//第三方用户资源获取接口标识
    public static final int appUserInfoFlag = 0X507;//获取应用用户信息接口标识
    public static final int noAddMenuFlag = 0X508;//检查是否有自己对应的menu接口标识
    public static final int upUserResource = 0X509;

    /**
     * Each key's value is its field name without the trailing Key suffix. The exceptions are the
     * two lower-case entries at the end and MENUTYPEKey.
     */
    public static class CardModuleKeys {
        public final static String APPIDKey = "APPID";
        public final static String APPNAMEKey = "APPNAME";
        public final static String OPENIDKey = "OPENID";
        public final static String CATEGORY_ANDROID_ICONKey = "CATEGORY_ANDROID_ICON";
        public final static String ISUNIONIDKey = "ISUNIONID";
        public final static String ANDROID_IOCN2Key = "ANDROID_IOCN2";
        public final static String IS_DESCKey = "IS_DESC";
        public final static String MOUDLE_IDKey = "MOUDLE_ID";
        public final static String APPVERSIONFORANDROIDKey = "APPVERSIONFORANDROID";
        public final static String CATEGORY_NAMEKey = "CATEGORY_NAME";
        public final static String MENU_TYPEKey = "MENU_TYPE";
        public final static String ISAPPSTOREKey = "ISAPPSTORE";
        public final static String APPSTORE_URLKey = "APPSTORE_URL";
        public final static String MENU_NAMEKey = "MENU_NAME";
        public final static String APPSCHEMEFORANDROIDKey = "APPSCHEMEFORANDROID";
        public final static String APPLOWVERSIONFORANDROIDKey = "APPLOWVERSIONFORANDROID";
        public final static String MENU_DESCKey = "MENU_DESC";
        public final static String MENU_HEIGHT_PERCENTKey = "MENU_HEIGHT_PERCENT";
        public final static String MENU_CODEKey = "MENU_CODE";
        public final static String ANDROID_NATIVE_IDKey = "ANDROID_NATIVE_ID";
        public final static String PRICEKey = "PRICE";
        public final static String MENU_HTML_URLKey = "MENU_HTML_URL";
        public final static String CATEGORY_IDKey = "CATEGORY_ID";
        public final static String ANDROID_IOCN1Key = "ANDROID_IOCN1";
        public final static String ANDROIDKey = "ANDROID";
        public final static String MENU_HTML_OFF_LINEKey = "MENU_HTML_OFF_LINE";
        public final static String MENU_IDKey = "MENU_ID";
        public final static String BUBBLENUMKey = "BUBBLENUM";
        /**
         * Holds the same text as MENU_TYPEKey, so lookups through either name reach the same
         * entry.
         */
        public final static String MENUTYPEKey = "MENU_TYPE";

        public final static String paramsKey = "paramsKey";
        public final static String appidWhiteList = "appid_white_list";

    }

    /**
     * Action strings for broadcasts. These fields are static but not final, so a reader sees
     * whatever value the field holds when it is read rather than a compile-time constant.
     */
    public static class BroadcastNameKey {
        public static String accessTokenbroadcastKey = "data.broadcast.action.accessToken.signleget";
        public static String accessTokenbroadcastRedPacketKey = "data.broadcast.action.accessToken.redPacket";
        public static String cardRefreshBroadCastKey="data.broadcast.action.card.refresh";
        public static String consultationRefreshBroadCastKey="data.broadcast.action.consultation.refresh";
        public static String bindThirdCountKey="data.broadcast.action.bind.third.count";

    }

}
