/*
 * Holds the server endpoint addresses, built when the class loads from string resources read
 * through App.context. Most entries join one of the host prefixes to a path ending in "?", so
 * callers append query parameters directly. A few entries are bare relative paths that a caller
 * must join to a host. setHost later re-reads HOST and HOST_WITHOUT, and isPortalPage tests a URL
 * against the portal prefixes.
 */
package com.lordavex.mobile.normal.skin.url;

import android.content.Context;

import com.lordavex.mobile.normal.skin.R;
import com.lordavex.mobile.normal.skin.application.App;

public class UrlPool {
    /**
     * Every static initialiser here reads App.context, so it must be set before UrlPool is first
     * touched.
     */
    public static String HOST = App.context.getString(R.string.qm_host);
    public static String HOST_WITHOUT = App.context.getString(R.string.qm_host_without);
    public static String HOST_1 = App.context.getString(R.string.HOST_1);
    public static String HOST_3 = App.context.getString(R.string.HOST_3);
    /**
     * HOST_1 endpoints that issue authorisation codes and access tokens by code, verify code,
     * signature or location.
     */
    public static String GET_AKCODE = HOST_1 + "authorize.do?";
    public static String GET_ATOK_SPECIAL = HOST_1 + "getAccessAppToken.do?";//根据VerifyCode获取AccessToken
    public static String GET_ATOK_NORMAL = HOST_1 + "accessToken.do?";//根据code获取AccessToken
    public static String GET_ATOK_SIGNATURE = HOST_1 + "getAppToken.do?";//根据签名获取AccessToken
    /**
     * The same address as POSTIDENTIFY_URL below.
     */
    public static String GET_ATOK_SIGNTURE_CONTAIN_POSITION = HOST_1 + "getAccessTokenByVerify.do?";//根据经纬度等获取AccessToken
    /**
     * HOST_3 endpoints that read and update the signed-in user's profile.
     */
    public static String BASIC_USER_INFO = HOST_3 + "getUserInfo.do?";//获取用户信息
    public static String QM_USER_INFO = HOST_3 + "getUserInfoQM.do?";//获取QM用户信息
    public static String UpUserInfo = HOST_3 + "updUserInfo.do?";
    /**
     * Phone login: requests a verification code, then exchanges the phone number or the code for a
     * token.
     */
    public static String GETIDENTIFY_URL = HOST_1 + "getVerifyCode.do?";
    public static String GETATOKBYPHONENUMBER = HOST_1 + "getAccessTokenByPhoneNumber.do?";
    public static String POSTIDENTIFY_URL = HOST_1 + "getAccessTokenByVerify.do?";
    /**
     * HOST_3 endpoints that supply the home menu, its module tree, the tab bar and single menus by
     * id.
     */
    public static String USER_FETCHMODEL = HOST_3 + "getAppIndexMenu.do?";//获取首页菜单
    public static String USER_FETCHMODEL_TREE = HOST_3 + "getAppIndexModule.do?";//获取首页树形列表信息
    public static String TAB_FETCHMODEL = HOST_3 + "getAppTabbarModule.do?";//获取tab_bar信息
    public static String TAB_MENU_FETCHMODEL_NEW = HOST_3 + "getMenuById.do?";//根据id获取菜单信息
    /**
     * Notice count, list and content, in the order a notice screen would fetch them.
     */
    public static String NOTIFI_COUNT_URL = HOST_3 + "getAppNoticeNum.do?";
    public static String NOTIFI_LIST_URL = HOST_3 + "getAppNoticeList.do?";
    public static String NOTIFI_CONTENT_URL = HOST_3 + "getFetchAndUpNotice.do?";
    public static String QUESTION_POSt_URL = HOST_3 + "addFeedback.do?";
    /**
     * Two password-change endpoints, chosen by which login flow the user came through.
     */
    public static String SETNEWPASSWORD_URL_NORMAL = HOST_3 + "upUserPwd.do?";
    public static String SETNEWPASSWORD_URL_SPECIAL = HOST_3 + "updateUserPwd.do?";
    /**
     * Relative paths with no host prefix, joined to a base address by the caller.
     */
    public static String MODIFY_PASSWORD = "appForgetPwd/main.do?";//忘记密码中的修改密码地址
    public static String BIND_PHONE_NUM = "verification/html/bind.html";//绑定手机号
    public static String BIND_THIRD_PLATFORM_HTML = "bind/html/verification.html";//绑定第三方html
    /**
     * Account settings: gesture password, portrait upload, version check and the version notes
     * page, which is relative.
     */
    public static String SETTING_PATTERN = HOST_3 + "updateGesturePwd.do?";//设置手势密码
    public static String SETTING_ICON = HOST_3 + "loadPortrait.do?";
    public static String VERSION_UPDATE = HOST_3 + "findCheckVersion.do?";
    public static String VERSION_INFO = "qixin/index.html"; //版本说明地址
    /**
     * Entries marked final cannot be reassigned; the others are plain static fields that code may
     * overwrite at runtime.
     */
    public static final String ADVERTISEMENT = HOST_3 + "getAdvertisingInfo.do?";
    /**
     * Logout, theme icon list and detail, and users of the same department, all on HOST_3.
     */
    public static String SYSTEM_LOGOUT = HOST_3 + "cancelLationAction.do?";
    public static String THEME_LIST = HOST_3 + "getAllIcons.do?";
    public static String THEME_DETAIL = HOST_3 + "getIconDetail.do?";
    public static String GetDeptUserInfo = HOST_3 + "getDeptUserInfo.do?";//获取相同机构的用户信息
    /**
     * Third-party binding and app-token exchange, plus the offline H5 package address and the
     * client configuration, on HOST_1.
     */
    public static String JUDGE_THIRD_PLATFORM = HOST_1 + "thirdUid.do?";   //判断是否绑定第三方平台
    public static final String THIRD_APP_ACCESSTOKEN = HOST_1 + "openApp.do?";
    public static final String CHECK_OPENTOKEN = HOST_1 + "checkOpenToken.do?";
    public static final String GET_WEB_DOWNLOAD_URL = HOST_1 + "getClientHtml.do?";//获取离线h5下载地址
    public static final String GET_CONFIG_INFO = HOST_1 + "getClientConfig.do?";//获取客户端配置
    /**
     * Workbench endpoints: the H5 native-capability permissions, menu groups, and saving the
     * user's chosen menus.
     */
    public static final String GET_WEB_TO_NATIVE_PERMISSION = HOST_3 + "getWebNativeInfo.do?";//获取H5 访问原生能力权限
    public static final String GET_WORK_PLATFORM_MENUS = HOST_3 + "getMyResourceGroupInfo.do?";// 获取工作平台所有菜单
    public static String GETROLECATEGORYRESOURCEINFO = HOST_3 + "getRoleCategoryResourceInfo.do?";//获取平级工作平台菜单组
    public static final String GetLevelRoleCategoryResInfo = HOST_3 + "getLevelRoleCategoryResourceInfo.do?";//获取平级角色分类资源信息（用于切换）

    public static final String UpUserResourceGroupInfo = HOST_3 + "upUserResourceGroupInfo.do?";//更新用户所选用功能菜单
    /**
     * Look-ups by id for third-party search, page info, H5 packages and app details, split across
     * both hosts.
     */
    public static final String SEARCH_URLS = HOST_3 + "getThirdAppSearchUrl.do?";   //获取第三方应用搜索地址
    public static final String getPageInfoById = HOST_3 + "getAppPageInfoById.do?";
    public static final String getClientHtmlById = HOST_1 + "getClientHtmlById.do?";
    public static final String getAppDetailInfoById = HOST_3 + "getAppDetailInfoById.do?";
    public static final String getAppPageInfoByPageType = HOST_1 + "getAppPageInfoByPageType.do?";
    //--------------------------人脸-------------------
    public static final String faceLivenessLogin = HOST_1 + "getTokenByFace.do?"; // 人脸登录
    //---------------------------------支付相关------------
    public static final String bindQmUsers = HOST_1 + "bindQMUsers.do?";//绑定QM用户
    /**
     * Session endpoints on HOST_1 for logout, login records, token info, token refresh and user
     * state.
     */
    public static final String emptyExcessToken = HOST_1 + "emptyExcessToken.do?";//注销登录
    public static final String uploadLoginInfo = HOST_1 + "uploadLoginInfo.do?";//上传登录信息
    public static final String getTokenInfo = HOST_1 + "getTokenInfo.do?";//获取登录信息
    public static final String refreshtoken = HOST_1 + "refreshtoken.do?";//刷新token
    public static final String checkoutUserInfo = HOST_1 + "checkUserState.do?";//检查用户状态


    /**
     * Changes only the two host fields; the endpoint strings were joined from HOST_1 and HOST_3 at
     * class load and keep their values.
     */
    public static void setHost(Context context) {
        HOST = context.getString(R.string.qm_host);
        HOST_WITHOUT = context.getString(R.string.qm_host_without);
    }

    /**
     * Whether the page is one of the portal's own, which may be handed the login token and the
     * key: on the portal's host, its business host or its web page host, or an H5 package on the
     * device.
     */
    public static boolean isPortalPage(String url) {
        // A plain string prefix test; the two extra host strings are read from resources on every
        // call, and null gives false.
        return url != null && (url.startsWith(HOST) || url.startsWith(App.context.getString(R.string.qm_business_host))
                || url.startsWith(App.context.getString(R.string.qm_host_out)) || url.startsWith("file://"));
    }

    /**
     * Relative version-record paths with no host prefix.
     */
    public static final String ADD_USERAPPVERSION = "ifAddUserAppVersion.do?"; //添加用户的版本号到数据库中
    public static final String UP_USERAPPVERSION = "ifUpUserAppVersion.do?"; //用户升级版本号到数据库

}
