package com.lordavex.mobile.normal.skin.constant;

/**
 * 皮肤所需要的Key
 */
public class SkinKey {

    //新标准皮肤的HTML认证规则
    public static String SKIN_HTML_KEY = "HTMLURL";

    //skin文件后缀
    public static String SKIN_KEY = "_skin";

    //皮肤的本地保存路径
    public static String SKIN_STORAGE_DIR = "sinfiles";

    //保存皮肤主版本号的key
    public static String SKIN_VERSION = "skin_version";

    //保存皮肤子版本号的key
    public static String SKIN_SUB_VERSION = "skin_sub_version";

}
