/*
 * Holds fixed string values for working with the wo data app, such as its package name, client
 * type, SDK version, launch activity and key names, all as compile-time constants.
 */
package bellavan.bcinfo.com.openwosdk.utils;

/**
 * wo数据的常量类
 *
 */
public class Constants {
    /**
     * wo数据包名
     */
    public final static String WO_PACKAGENAME = "com.bcinfo.wo";

    /**
     * wo数据客户端类型
     */
    public final static String WO_CLIENT_TYPE = "3";

    /**
     * 调用wo数据的当前版本
     */
    public final static String INVOKE_WOPROJECT_SDKVERSION = "1.0";

    /**
     * wo数据的意图启动初始页面的标示
     */
    public final static String WO_SHU_JU="woshuju";
    /**
     * wo数据的意图必须包含的Extra参数
     */
    public final static String WO_APP_ID="woAppId";
    public final static String WO_USER_TOKEN="userToken";
    public final static String WO_APP_NAME = "woAppName";
    public final static String APP_ID="appid";

    /**
     * The class name sits under WO_PACKAGENAME, so pairing the two names identifies one component.
     */
    public final static String WO_LAUNCH = "com.bcinfo.wo.login.activity.GuideActivity";

    public final static String WO_DOWNLOAD = "http://downloads.example/app/install.html";

    public enum WoCode
    {
        /**
         * The lone semicolon ends an empty constant list, so WoCode has no values.
         */
        ;
    }
}
