/*
 * Collects the server hosts and endpoint path fragments that the app joins into request addresses,
 * all held as static strings on a subclass of UrlPool. Two hosts are read from string resources
 * through App.context while the class initialises, so App.context must be set before any field
 * here is first touched. Most endpoints are plain path pieces; several are built by prefixing a
 * shared path such as HOST_33 or HOST_1, and HOST_6 and HOST_7 are built on the business host.
 * Static fields are set in the order written, so a prefix must stay above every field that uses
 * it.
 */
package com.lordavex.mobile.unicom.jl.rich.net;

import com.lordavex.mobile.normal.skin.application.App;
import com.lordavex.mobile.normal.skin.url.UrlPool;
import com.lordavex.mobile.unicom.jl.rich.R;

public class UrlPools extends UrlPool {
    /**
     * 是否是测试环境
     */
    public final static boolean TEST_MODE_BUSINESS = false;

    /**
     * Returns HOST_4 as it stands at call time. A call made during class initialisation before
     * HOST_4 is assigned would return null, so HOST_6 and HOST_7 must stay declared below HOST_4.
     */
    public static String getBusinessHost() {
        return HOST_4;
    }

    /**
     * Read once, when the class initialises; a different resource value is only seen after the
     * class is loaded again in a new process.
     */
    public static String HOST_4 = App.context.getString(R.string.qm_business_host);
    public static String getMY_QR_CODE() {
        return "https://manage.qrcode.example/manage/#/login";
    }

    public static String HOST_5 = "http://203.0.113.86:8078/";

    public static String AGREEMENT_PROT = "registerProt.html";//用户服务协议
    public static String REGISTER_PROT = "registerProtAgreement.html";//用户服务协议

    public static final String SCAN_LIST_URL = "https://www.portal.example:8098/";//生产环境获取信息

    /**
     * 查询后台数据接口地址相关
     */
    public static String HOST_1 = "oauth/";//存放Oauth:执行授权及用户信息授权相关
    
    /**
     * Query fragments end in '?' so that a caller can append its parameters straight after.
     */
    public static final String GetAppUserInfo = "getThirdAppUserInfo.do?";//从业务后台获取用户信息
    
    public static final String UnBindUserUrl = "appAuth/unbind.html?";//解绑
    public static final String BindUserUrl = "appAuth/bind.html?";//绑定

    public static final String GET_UNION_INFO = "JLWoWinThouTansWebServer/api/getSWXuser?";

    public static String HOST_APPAUTH1 = "appAuth/";//存放登陆授权，绑定、解绑接口

    public static String HOST_2 = "entity/adaptor.do?json&IFCODE=";
    public static String HOST_OUT = App.context.getString(R.string.qm_host_out);
    /**
     * The endpoints built from this prefix end in '&' because the prefix already opens the query.
     * For example, GETROLEINFO becomes logic/adaptor.do?json&IFCODE=getRoleInfo&, and the caller
     * adds further parameters.
     */
    public static String HOST_33 = "logic/adaptor.do?json&IFCODE=";

    //判断手机号是否绑定
    public static String CHANGE_PHONE = "pages/user/bindPhone.html";
    //验证密码是否正确（用来验证是否有绑定手机号）
    public static final String CHANGE_PHONE_FOR_CHECK_PASSWORD = "ifCheckUserPwd.do?";
    //发获取验证码
    public static final String CHANGE_PHONE_FOR_GET_SMSCODE = "getVerifyCode.do?";
    //判断验证码是否正确
    public static final String CHANGE_PHONE_FOR_VERIFY = "findBindCheckSMSCode.do?";
    //获取安全的列表
    public static final String CHANGE_SECURITY_QUESTION_FOR_OLD_QUESTION = HOST_1 + "getSecurityQuestion.do?";
    //验证原安全问答
    public static final String CHANGE_SECURITY_QUESTION_FOR_VERIFY_OLD_QUESTION = HOST_33 + "ifCheckUserSecurityAnswer&";
    //设置新安全问答
    public static final String CHANGE_SECURITY_QUESTION_FOR_NEW_QUESTION = HOST_33 + "ifupUserSecurityAnswer&";

    /**
     * Unlike the final constants, these non-final paths can be reassigned at run time.
     * GETLEVELROLECATEGORYRESOURCEINFO and GetLevelRoleCategoryResInfo hold the same text.
     */
    public static String GETROLEINFO = HOST_33 + "getRoleInfo&";//获取是否有角色权限
    public static String MYRESOURCEGROUPINFO = HOST_33 + "getMyResourceGroupInfo&";//获取是否有用户组
    public static String GETCATEGORYRESOURCEINFO = HOST_33 + "getCategoryResourceInfo&";//获取全部数据资源目录
    public static String GETROLECATEGORYRESOURCEINFO = HOST_33 + "getRoleCategoryResourceInfo&";//获取角色策略授权的数据资源目录
    public static String GETLEVELROLECATEGORYRESOURCEINFO = HOST_33 + "getLevelRoleCategoryResourceInfo&";//获取角色策略授权的数据资源目录

    public static final String GetLevelRoleCategoryResInfo = HOST_33 + "getLevelRoleCategoryResourceInfo&";//获取角色策略授权的数据资源目录
    public static final String UpUserResourceGroupInfo = HOST_33 + "upUserResourceGroupInfo&";//用户申请入组


    public static final String DOWNLOAD_SHARE = "woApp/pages/downLoadAndShare/share.html";//下载方法share页面


    /**
     * app自定义相关接口
     */
    public static final String AD_IMAGE_URL = "JLWoWinWebAppServer/ad?";//启动页广告
    public static final String CONTACT_US = "JLWoWinWebAppServer/sysMaintain";//联系我们
    public static String APP_BIND = "appBind.html";//绑定解绑页面
    public static String FORGET_PASSWORD = "pages/user/forgetPassword.html";//忘记密码


    public static final String SEARCH_URLS = HOST_33 + "getThirdAppSearchUrl&";//第三方搜索路径,这里只读取一个链接地址，在进入页面要传入 关键字和当前时间戳
    public static final String APP_APPDETAILINFO = "getAppDetailInfoById.do?";
    public static String GETNOTICEINFO = "/JLWoWinWebAppServer/message?";//消息

    public static final String HOME_RED_PACKET = "JLWoWinWebAppServer/homePage?";//首页本地化
    public static final String WEB_ACTIVITY_RED_PACKET = "JLWoWinWebAppServer/activityPublic?";//其他本地化的活动，非v+的活动

    //专家咨询
    public static String HOST_6 = getBusinessHost() + "know/";

    /**
     * HOST_6 above and HOST_7 append to getBusinessHost() once, after HOST_4 is set, so both carry
     * the resource value read at initialisation.
     */
    public static String HOST_7 = getBusinessHost() + "msg_server";
    /**
     * This page path is relative and is not joined to HOST_6.
     */
    public static final String EXPERT_CONSULTATION_KNOWLEDGE = "woApp/pages/studyTrain/searchPage.html";//知识学习搜索页
    /**
     * The expert endpoints from here down already include the business host through HOST_6, unlike
     * the relative paths above, so callers need not add a host.
     */
    public static final String EXPERT_CONSULTATION_GET_MENU = HOST_6 + "userServer/getMenuToApp";//获取我的洗单的菜单接口
    public static final String EXPERT_CONSULTATION_FIND_EXPERT = HOST_6 + "mobileIndex/toFindExpert";//获取全部专家列表
    public static final String EXPERT_CONSULTATION_MY_TEAM = HOST_6 + "mobileIndex/toMyTeam";//获取用户个人专家团队
    public static final String EXPERT_CONSULTATION_SERVICE_ANALYZE = HOST_6 + "mobileIndex/analyzeservice";//获取服务评价列表
    public static final String EXPERT_CONSULTATION_EVALUATE = HOST_6 + "mobileIndex/markIndex";//获取用户评价列表-已评价列表
    public static final String EXPERT_CONSULTATION_EVALUATE_ERRO = HOST_6 + "mobileIndex/markIndexError";//获取用户评价列表-未评价列表
    public static final String EXPERT_CONSULTATION_USER_GDPAGE = HOST_6 + "mobileIndex/usergdpage";//获取用户通知公告
    public static final String EXPERT_CONSULTATION_EXPERT_ORDER = HOST_6 + "mobileIndex/orderIndex";//获取查询用户是否进行专家预约
    public static final String EXPERT_CONSULTATION_SEARCH = HOST_6 + "mobileIndex/serchIndex";//搜索接口

}
