/*
 * Groups the int request codes that the framework's handler-based requests use as tags, one nested
 * class per area: menus, startup and settings. Most values are compile-time constants. The same
 * number or name can appear in more than one nested class, so the class a code is read from
 * decides its meaning.
 */
package com.lordavex.mobile.normal.skin.util;

/**
 * 框架中利用handler进行的请求全都放在此类中进行标记，方便管理
 */
public class FrameReqFlag {
    /**
     * 菜单相关请求标记
     */
    public class MenusFlagKeys {
        /**
         * MenusFlagKeys is a non-static inner class. It can still hold these fields because they
         * are constant variables, and they are read as FrameReqFlag.MenusFlagKeys.name.
         * appUserInfoFlag, noAddMenuFlag, upUserResource and getThridAppUserFlag also exist in
         * StartFlag with different values.
         */
        public final static int appUserInfoFlag = 80;
        public final static int noAddMenuFlag = 1301;
        public final static int upUserResource = 1302;
        public final static int getThridAppUserFlag = 1303;
        public final static int appDetailInfoFlag = 1304;
    }

    /**
     * app启动后，页面发出的请求
     */
    public static class StartFlag{
        /**
         * 自动登陆的标记
         */
        public final static int autoLoginFlag = Integer.MAX_VALUE;

        /**
         * 用户登录  获取登录验证码
         */
        public final static int loginGetAkCodeFlag = 0;
        /**
         * 用户登录  获取登录验证码1
         */
        public final static int loginGetAkCodeFlag1 = 16;
        /**
         * 用户登录  获取登录atok 用户名密码方式登陆
         */
        public final static int loginGetAtokFlag = 1;
        /**
         * 用户登录  四A统一 登录
         */
        public final static int loginLoginFlag = 2;
        /**
         * 获取基本人员的基本信息
         */
        public final static int basicUserInfoFlag = 3;
        /**
         * 获取轻量级用户信息
         */
        public final static int qmUserInfoFlag = 4;
        /**
         * 获取第三方用户信息
         */
        public final static int thirdPartyFlag = 5;
        /**
         * app版本更新
         */
        public final static int versionUpdateFlag = 6;
        /**
         * 启动页广告
         */
        public final static int requestAdvertisementFlag = 7;

        /**
         * 根据页面类型获取页面Id
         */
        public final static int getAppPageInfoByPageTypeFlag = 8;
        /**
         * 获取导航Tab信息
         */
        public final static int getTabbarInfoFlag = 9;
        /**
         * 手机号登录
         */
        public final static int loginForPhoneFlag = 17;
        /**
         * 人脸识别登录
         */
        public final static int faceLivenessLoginFlag = 18;
        /**
         * 用户绑定圈子登录
         */
        public final static int bindQmUserFlag = 19;

        /**
         * 清理多余tokenId
         */
        public final static int emptyExcessToken = 20;
        /**
         * 获取Atok
         */
        public final static int getTokenInfoFlag = 21;

        /**
         * 刷新token
         */
        public final static int refreshtokenFlag = 22;

        /**
         * 获取后台 皮肤推送 Tabbar模式关闭
         */
        public final static int patternCloseFlag = 0x301;
        /**
         * 获取后台 皮肤推送 Tabbar模式开启
         */
        public final static int patternOpenFlag = 0x300;
        /**
         * 身份证信息上传标记GET
         */
        public final static int identifyGetFlag = 0x200;
        /**
         * 身份证信息上传标记POST
         */
        public final static int identifyPostFlag = 0x201;

        /**
         * 获取后台 皮肤推送 Tabbar 小标签数目
         */
        public final static int fragTabbarFlag = 0x400;
        /**
         * 获取后台 皮肤推送 刷新Main界面数据刷新
         */
        public final static int fragTabUpdateFlag = 0x401;

        /**
         * 获取首页未读消息数
         */
        public final static int homeNotiCountFlag = 0x500;

        /**
         * 获取首页User信息
         */
        public final static int homeUserModel = 0x501;

        /**
         * 0x502 is 1282, the same number as SettingReq.systemLogout.
         */
        public final static int judge3PlatformFlag = 0x502;

        /**
         * 获取app的token信息。校验openToken信息使用
         */
        public final static int getAccessToken = 0x503;
        /**
         * 校验第三方入口token信息
         */
        public final static int checkOpenToken = 0x504;
        /**
         * 0x505 is 1285.
         */
        public final static int configInfoFlag = 0x505;

        /**
         * 获取表盘APPopenid
         */
        public final static int getAppOpenId = 0x506;
        /**
         * 智能手表 根据moduleId获取信息
         */
        public final static int appUserInfoFlag = 0x507;
        /**
         * 0x508 and 0x509 continue the 0x500 block started by homeNotiCountFlag.
         */
        public final static int workPlatFormFlag = 0x508;
        public final static int moreCircleMenusFlag = 0x509;
        /**
         * 获取第三方的用户信息 moduleId 包含链接
         */
        public final static int getThridAppUserFlag = 0x512;
        /**
         * Source order is not numeric order: 0x510 and 0x511 follow 0x509, while
         * getThridAppUserFlag above takes 0x512.
         */
        public final static int noAddMenuFlag = 0x510;
        public final static int upUserResource = 0x511;
        public final static int topOrDeleteFlag = 0x514;
        public final static int circleMenuFlag = 0x513;
        /**
         * 0x519 is 1305. 0x520 and 0x521 follow it, and 0x515 to 0x518 are not used in this class.
         */
        public final static int navigationFlag = 0x519;
        public final static int getAppDetailInfoById = 0x520;
        public final static int navigationRefreshFlag = 0x521;
    }

    /**
     * 设置相关请求码
     */
    public static class SettingReq {
        /**
         * 1281 is 0x501, the same number as StartFlag.homeUserModel. Likewise systemLogout 1282 is
         * 0x502 and versionUpdate 1280 is 0x500.
         */
        public final static int unreadCount = 1281;
        /**
         * 20480 is 0x5000, so notifiDetail 0x5001 (20481) directly follows it.
         */
        public final static int notifiList = 20480;
        /**
         * Not final, so it can be reassigned at runtime. Java also will not accept it as a switch
         * case label; the same holds for skinDetail.
         */
        public static int notifiDetail = 0x5001;
        public final static int skinList = 0x5200;
        public static int skinDetail = 0x5201;
        
        
        public final static int resetPwd = 0x5100;
        public final static int workSign = 0x5400;
        
        public final static int signAddUser = 0x5507;	//考勤管理页面
        public final static int newSignInit = 0x5500;
        /**
         * The underscore only separates digits: 0x5_5001 is 0x55001 (348161), far from newSignInit
         * 0x5500 (21760).
         */
        public final static int newSignAction = 0x5_5001;
        public final static int newSignRecord = 0x5_5003;
        public final static int signManangeList = 0x5_5004;
        public final static int systemLogout = 1282;

        public final static int questionBack = 0x5600;
        public final static int saveQqWx = 0x5703;
        /**
         * 0x55_5007 is 0x555007, a separate range from the 0x5_5005 and 0x5_5006 advanced-setting
         * codes.
         */
        public final static int signRuleUpdate = 0x55_5007;
        public final static int updateStaffSave = 0x55_5008;
        public final static int deleteGroupInfo = 0x55_5009;

        public final static int signAdvancedSetGet = 0x5_5005;
        public final static int signAdvancedSetSave = 0x5_5006;


        public final static int versionUpdate = 1280;
        public final static int signAction = 0x5300;
        public final static int signRecord = 0x5301;
    }
}
