package com.lordavex.mobile.plugin.choosestaff;

import android.content.res.Resources;

/**
 * 选人组件（organizerPicker）用的皮肤信息：取得同机构人员后记下当前皮肤的资源和皮肤包名
 */
public class GradeViewHelper {

    /** 当前皮肤的资源，没有皮肤时为null */
    public static Resources currentResources;
    /** 当前皮肤包名 */
    public static String packageName;
}
