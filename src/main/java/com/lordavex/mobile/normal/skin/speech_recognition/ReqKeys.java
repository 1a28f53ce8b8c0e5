/*
 * Groups constants used across the app: int request flags, broadcast action strings under
 * BroadcastNameKey, and map entry names under CardModuleKeys for card module data. The flags run
 * 0x507, 0x508, 0x509 and 0x510, which is 1287, 1288, 1289 and 1296 in decimal; 0x510 is not the
 * next number after 0x509, and the values in between are not used here.
 */
package com.lordavex.mobile.normal.skin.speech_recognition;

/**
 * @Description:网络请求使用
 */

public class ReqKeys {

    /**用户请求标识**/
    public static final int appUserInfoFlag = 0x507;
 /*  用户验证标识**/
    public static final int  noAddMenuFlag = 0x508;

    /*更新用户资源标识**/
    public static final int  upUserResource=0x509;

    /*    更新第三方用户资源**/
    public static final int getThridAppUserFlag = 0x510;

    /**
     * These action names are static but not final, so code elsewhere can reassign them at runtime.
     */
    public static class BroadcastNameKey{

        /**单点登陆成功的广播**/
        public static String accessTokenbroadcastKey = "data.broadcast.action.accessToken.signleget";

        /**红包单点登陆成功的广播**/
        public static String accessTokenbroadcastRedPacketKey = "data.broadcast.action.accessToken.redPacket";

        /**动态卡片刷新广播**/
        public static String cardRefreshBroadCastKey = "data.broadcast.action.card.refresh";
    }

    /*动态卡片使用的**/
    public static class CardModuleKeys {

        /**
         * MENUTYPEKey and MENU_TYPEKey both hold "MENU_TYPE", so either constant reads the same
         * map entry.
         */
        public final static String MENUTYPEKey = "MENU_TYPE";
        public final static String IS_DESCKey = "IS_DESC";
        public final static String MENU_DESCKey = "MENU_DESC";
        public final static String MENU_CODEKey = "MENU_CODE";
        public final static String MENU_IDKey = "MENU_ID";
        public final static String APPNAMEKey = "APPNAME";
        public final static String APPVERSIONFORANDROIDKey = "APPVERSIONFORANDROID";
        public final static String APPLOWVERSIONFORANDROIDKey = "APPLOWVERSIONFORANDROID";
        public final static String ISAPPSTOREKey = "ISAPPSTORE";
        public final static String MOUDLE_IDKey = "MOUDLE_ID";
        public final static String MENU_NAMEKey = "MENU_NAME";
        public final static String APPSCHEMEFORANDROIDKey = "APPSCHEMEFORANDROID";
        public final static String APPSTORE_URLKey = "APPSTORE_URL";
        public final static String MENU_HTML_URLKey = "MENU_HTML_URL";
        public final static String MENU_TYPEKey = "MENU_TYPE";
        public final static String MENU_HTML_OFF_LINEKey = "MENU_HTML_OFF_LINE";
        public final static String ISUNIONIDKey = "ISUNIONID";
        public final static String ANDROIDKey = "ANDROID";
        public final static String OPENIDKey = "OPENID";
        public final static String CATEGORY_IDKey = "CATEGORY_ID";
        public final static String CATEGORY_NAMEKey = "CATEGORY_NAME";
        public final static String PRICEKey = "PRICE";
        public final static String BUBBLENUMKey= "BUBBLENUM";
        public final static String APPIDKey= "APPID";
        public final static String MENU_HEIGHT_PERCENTKey = "MENU_HEIGHT_PERCENT";

        public final static String CATEGORY_ANDROID_ICONKey="CATEGORY_ANDROID_ICON";
        public final static String ANDROID_IOCN1Key="ANDROID_IOCN1";
        public final static String ANDROID_IOCN2Key="ANDROID_IOCN2";
        public final static String ANDROID_NATIVE_IDKey="ANDROID_NATIVE_ID";

        /**
         * Unlike the fields above, whose values are uppercase entry names, this value is the
         * field's own name.
         */
        public final static String paramsKey="paramsKey";

    }

}
