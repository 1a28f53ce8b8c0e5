/*
 * Names of SharedPreferences stores, one per kind of saved data: user info, skin, app info, tab
 * bar, page titles, WebView permissions, update data and ad URLs. Renaming a value leaves earlier
 * saved data under the old name.
 */
package com.lordavex.mobile.normal.skin.constant;

public class SharedPrefsNames {
    //存储用户的信息
    public final static String USER_INFO = "quickMobile";

    //存储用户的皮肤信息
    public final static String USER_SKIN_INFO = "qm_user_skin";

    //存储应用信息
    public final static String APP_INFO = "qm_app_info";

    //存储 TabBar信息
    public final static String TABBAR_INFO = "tabbar_info";


    //存储 不同的页面的Titlename
    public final static String PAGE_NAME_INFO = "page_name_info";

    //存储 WebView权限信息
    public final static String WEB_PERMISSION_INFO = "qm_web_permission";

    //存储 应用升级需要的内容
    public final static String VERSION_UPDADE = "version_update";

    //存储 广告url的内容
    public final static String AD_URLS = "ad_urls";


}
