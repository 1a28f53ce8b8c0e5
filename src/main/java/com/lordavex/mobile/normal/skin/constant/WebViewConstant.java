/*
 * String constants shared between H5 pages and the Android side. They cover the JavaScript object
 * names (container, umshare, systemShare, appInfo) and the action or method names pages send for
 * sharing, screenshots, speech recognition, document-manager file operations, login info,
 * encryption, cache clearing and JS auth. Both sides must use the identical string, so changing a
 * value here needs the same change in page scripts. Go by each value rather than its constant
 * name: GETLOGININFO, for example, holds "getSomekeys".
 */
package com.lordavex.mobile.normal.skin.constant;

/**
 * H5绑定Android方法的常量
 */
public class WebViewConstant {
    //Action   分享文本
    public static final String SHARE_TEXT_ACTION = "text";
    //Action   分享图片
    public static final String SHARE_IMAGE_ACTION = "image";
    //Action   分享链接
    public static final String SHARE_LINK_ACTION = "link";
    //Action 屏幕截图
    public static final String SCREEN_SHOT_ACTION = "screenShot";
    //分享object
    public static final String SHARE_OBJECT = "systemShare";
    //H5 调用友盟分享的对象名
    public static final String UMSHARE_OBJECT = "umshare";

    //分享小程序
    public static final String SHARE_MINIPROGRAM = "miniProgram";
    //分享音频
    public static final String SHARE_MUSIC = "music";
    //分享视频
    public static final String SHARE_VIDEO = "video";
    //设置
    public static final String SETTING = "setting";
    //应用
    public static final String APPLICATION = "application";

    /**
     * 语音识别
     */
    public static final String ASRRECOGNITION = "ASRRecognition";

    /**
     * 开始语音识别
     */
    public static final String STARTRECOGNITION = "startRecognition";

    /**
     * 结束语音识别
     */
    public static final String FINISHRECOGNITION = "finishRecognition";

    /**
     * 调用android文件管理器
     */
    public static final String FILEMANAGER = "fileManager";

    /**
     * 调用android文件下载
     */
    public static final String DOWNFILEMANAGER = "downFileManager";

    /**
     * 获取文档管理文件状态
     */
    public static final String FETCHFILESTATUSMANAGER = "fetchFileStatusManager";

    /**
     * 删除文档管理文件
     */
    public static final String DELEFILEMANAGER = "deleteFileManager";

    /**
     * 打开文档管理文件管理页面
     */
    public static final String OPENFILEMANAGERPAGE = "openFileManagerPage";

    //---------------------------------------------------
    //获取登录信息
    public static final String GETLOGININFO = "getSomekeys";
    //获取登录名
    public static final String GETLOGINNAME = "getLoginName";
    //获取ATOK
    public static final String GETATOK = "getATOK";
    //获取ATOK的回调
    public static final String GETATOKHANDLER = "getATOKHandler";
    //获取登录名的回调
    public static final String GETLOGINNAMEHANDLER = "getLoginNameHandler";

    //H5  调用的对象名称 container
    public static final String CONTAINER_OBJECT = "container";
    //H5  调用加密接口
    public static final String ENCRYPTION = "encryption";

    //H5  调用打开轻应用的接口名 openH5MiniProgram
    public static final String OPENH5MINIPROGRAM = "openH5MiniProgram";

    //H5  调用获取用户信息的接口名 getUserLoginInfo
    public static final String GET_UESE_LOGIN_INFO_OBJECT = "getUserLoginInfo";

    //H5  获取应用信息的对象名 appInfo
    public static final String APPINFO_OBJECT = "appInfo";

    //H5  解密  decrypt    加密  encrypt
    public static final String DECRYPT = "decrypt";
    /**
     * DECRYPT and ENCRYPT are only the action names; no encryption happens in this class, and
     * matching is by exact, case-sensitive string.
     */
    public static final String ENCRYPT = "encrypt";

    //H5  清除缓存
    public static final String CLEARCACHE = "clearCache";

    //H5  获取JSAuth认证信息
    public static final String GETJSAUTHINFO = "getJSAuthInfo";
    /**
     * GETJSAUTHINFO and JSAUTH are separate strings with different case. Neither can be derived
     * from the other, so each must be referenced on its own.
     */
    public static final String JSAUTH = "JSAuth";


}
