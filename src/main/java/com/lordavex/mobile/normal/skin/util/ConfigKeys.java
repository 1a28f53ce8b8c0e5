/*
 * Holds string constants that serve as keys for custom configuration values, prompt texts and
 * activity titles, with no behaviour or state of its own. Any lookup matches the literal values,
 * not the field names. Every field is a static final String set from a literal, so each is a
 * compile-time constant that Java copies into the classes using it. A changed literal therefore
 * reaches a caller only after that caller is recompiled.
 */
package com.lordavex.mobile.normal.skin.util;

/**
 * Nothing here needs an instance; callers read the keys through the class name, as in
 * ConfigKeys.loginHint.
 */
public class ConfigKeys {
    /**
     * -------在此处定义常量key值-------
     */

    /**
     * -----配置表配置的自定义属性key值-----
     * 登录成功后默认进入的activity
     */
    public final static String launcherActivityName = "launcher_activity_name";

    /*登录框提示语*/
    public final static String loginHint = "login_hint";
    /**
     * These hint keys use the snake_case form of their field names, but the group just below uses
     * capitalised words, so each literal must be repeated exactly, case included.
     */
    public final static String questionHint = "question_hint";
    public final static String questionSubmitHint = "question_submit_hint";
    public final static String bindPhoneNumHint = "bind_phone_num_hint";
    /* 修改密码相关*/
    public final static String changePwdCycle = "ChangePwdCycle";
    /**
     * This literal starts with a capital letter, unlike most keys here, so a case-sensitive lookup
     * for "changePwdHint" would not find it.
     */
    public final static String changePwdHint = "ChangePwdHint";
    public final static String changePwdAlertRate = "ChangePwdAlertRate";
    public final static String changePwdType = "ChangePwdType";
    /* 密码验证-确认密码一致性验证正则表达式*/
    public final static String pwdMatchReg = "pwd_match_reg";
    public final static String pwdNotMatchTips = "pwd_not_match_tips";
    /*第三方应用获取用户信息失败相关信息*/
    public final static String thirdAppGetInfoFail = "third_app_get_info_fail";

    public final static String clientVersionUpdate = "client_version_update";
    public final static String clientVersionUpdateTime = "client_version_update_time";
    public final static String editPassHintMessage = "edit_pass_hint_message";
    public final static String modifyPhoneNumH5Page = "modify_phonenum_h5_page";
    public final static String aboutVersionH5Page = "about_version_h5_page";
    public final static String forgetPasswordH5Page = "forget_password_h5_page";
    /**
     * 下载客户端H5页面地址
     */
    public static final String downloadClientInfoH5 = "download_client_info_h5";
    public static final String downloadClientInfoH5Time = "download_client_info_h5_time";
    public final static String noLoginPower = "no_login_power";
    /*连接不上服务器*/
    public final static String connectConflict = "connect_conflict";
    public final static String notConnectServer = "not_connect_server";
    public final static String loginAgain = "login_again";
    public final static String netFailed = "net_failed";
    public final static String serverResponseFailed = "server_response_failed";
    public final static String serverDataException = "server_data_exception";
    public final static String serverConnectFailed = "server_connect_failed";
    public final static String unknownError = "unknown_error";
    public final static String appVersionUpdateText = "app_version_update_text";
    public final static String accessNoEffect = "access_no_effect";
    /**
     * Keys are plain strings and are matched character for character, so "accesstoken" written as
     * one word here is a different key from any "access_token" spelling.
     */
    public final static String accesstokenExpiredTime = "accesstoken_expired_time";

    public final static String loginPwdEmptyTips = "login_pwd_empty_tips";
    public final static String loginNameEmptyTips = "login_name_empty_tips";
    public final static String pwEncode = "pw_encode";
    public final static String identifyLoginCheckEmpty = "identify_login_check_empty";
    public final static String loginCheckPhoneNumEmpty = "login_check_phonenum_empty";
    public final static String loginCheckIdentifyEmpty = "login_check_identify_empty";
    public final static String loginInterfaceType = "login_interface_type";
    public final static String controlInterfaceType = "control_interface_type";
    public final static String bindphoneRemindTime = "bindphone_remind_time";
    public final static String checkBindphoneType = "check_bindphone_type";
    public final static String passProcess = "pass_process";
    public final static String passSuccess = "pass_success";
    public final static String passError = "pass_error";
    public final static String passErrorLength = "pass_error_length";
    public final static String passErrorPass = "pass_error_pass";
    public final static String titleActivityPattern = "title_activity_pattern";
    public final static String passErrorVerify = "pass_error_verify";
    /**
     * "isShowDialog" and the "dialog_show" key below are two separate keys despite their similar
     * names, and reading one never returns the other's value.
     */
    public final static String isShowDialog = "isShowDialog";
    public final static String dialogShow = "dialog_show";
    /**
     * Like isShowDialog, showTabbar and onBack, this key stores its field name verbatim in camel
     * case rather than snake_case.
     */
    public final static String isShowAutoAnima = "isShowAutoAnima";
    public final static String showTabbar = "showTabbar";
    public final static String iconMenuMore = "icon_menu_more";
    public final static String actionSettings = "action_settings";
    public final static String bindCheckAccountPwd = "bind_check_account_pwd";
    public final static String loginCheckAccountPwdEmpty = "login_check_account_pwd_empty";
    public final static String loginCheckPhoneNumLegitimate = "login_check_phonenum_legitimate";
    public final static String useFingerAutologin = "use_finger_autologin";
    public final static String faceloginFailedMessage = "facelogin_failed_message";
    public final static String onBack = "onBack";
    /**
     * The literal keeps the upper-case "URL", and matching is exact, so "jumpUrl" would be a
     * different key.
     */
    public final static String jumpURL = "jumpURL";
    public final static String autoLoginDelayTime = "auto_login_delay_time";
    public final static String obtainDataDelayTime = "obtain_data_delay_time";
    public final static String msgLoginReg = "msg_login_reg";
    public final static String msgContainContent = "msg_contain_content";
    /**
     * "public static final" and "public final static" mean the same thing, because Java allows
     * modifiers in any order.
     */
    public static final String passInputCancel = "pass_input_cancel";
    public static final String passInputOldPass = "pass_input_old_pass";
    public static final String passInputNewPass = "pass_input_new_pass";
    public static final String passInputVerPass = "pass_input_ver_pass";
    public static final String passInputPass = "pass_input_pass";
    public static final String passOk = "pass_ok";
    public static final String isCheckJsPermission = "is_check_js_permission";
    /*主页菜单平台名称*/
    public static final String menuPlatformTitle = "menu_paltform_title";
    public final static String isShowCardLine = "is_show_card_line";

    public final static String settingFingerFunctionPrompt = "setting_finger_function_prompt";
    /**
     * Field name and literal are spelled differently here, and only the literal
     * "setting_finger_version_unsupport" takes part in a lookup.
     */
    public final static String settingFingerVersionNnsupport = "setting_finger_version_unsupport";
    public final static String settingFingerClose = "setting_finger_close";
    public final static String settingFingerDisable = "setting_finger_disable";
    public final static String settingFingerOpen = "setting_finger_open";
    public final static String settingFingerNoPrompt = "setting_finger_no_prompt";

    /*----视图activity的title值*/
    public static final String titleActivitySetting = "title_activity_setting";
    /**
     * Activity-title keys pair the prefix title_activity_ with a snake_case form of the rest of
     * the field name; titleSign further down uses only title_sign.
     */
    public static final String titleActivityIdentify = "title_activity_identify";
    public static final String titleActivityNewCommuteSign = "title_activity_new_commute_sign";
    public static final String titleActivityCommuteSign = "title_activity_commute_sign";
    public static final String titleActivityNewSignrecord = "title_activity_new_signrecord";
    public static final String titleActivitySkinDetail = "title_activity_skin_detail";
    public static final String titleActivityOther = "title_activity_other";
    public static final String titleActivitySettingFinger = "title_activity_setting_finger";
    public static final String titleActivityQuestion = "title_activity_question";
    public static final String titleActivityHome = "title_activity_home";
    public static final String titleActivityAnnounce = "title_activity_announce";
    public static final String titleActivityAnnounceDetail = "title_activity_announce_detail";
    public static final String titleActivityThemePackage = "title_activity_theme_package";
    public static final String titleActivityNextWebView = "title_activity_next_web_view";
    public static final String titleSign = "title_sign";
    public static final String titleActivitySettingUser = "title_activity_setting_user";
    public static final String titleActivityEditPassWord = "title_activity_edit_pass_word";
    public static final String titleActivitySettingPattern = "title_activity_setting_pattern";

    public static final String tabbarMenuId = "tabbar_menu_id";

    /*--------fragment对话框文字提示语定义start---------------*/
    public static final String startWorld = "start_world";
    /**
     * The gesture fields carry a "Key" suffix only in their names, and their literals drop it, as
     * with "gesture_msg".
     */
    public static final String gestureMsgKey = "gesture_msg";
    public static final String gesTurehintKey = "gesture_hint";
    public static final String gestureSureKey = "gesture_sure";
    public static final String gestureCancelKey = "gesture_cancel";
    public static final String identifyTitle = "identify_title";
    public static final String identifyMessage = "identify_message";
    /*--------fragment对话框文字提示语定义end---------------*/

    /*------------tabbar用到的customProperty------------*/
    /**
     * 绑定的webview之拦截器全限定名/类名
     **/
    public final static String webviewInterceptorClass = "webview_interceptor_class";
    public final static String appName = "app_name";
    /*服务被异地登录key值*/
    public final static String logoffNotification = "Logoff_notification";

    /**
     * 进入应用程序，最后一次退出的时间
     **/
    public static final String AppBackgroundTime = "AppBackgroundTime";

    /**
     * The value is the same words as the field name in snake_case, so it can be found in stored
     * configuration by that text.
     */
    public static final String tecentCountKey = "tecent_count_key";
    /*专项查询标题*/
    public static final String gradeSearchTitle = "grade_search_title";
}
