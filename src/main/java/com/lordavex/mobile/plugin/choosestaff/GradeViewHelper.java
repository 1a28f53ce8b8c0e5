package com.lordavex.mobile.plugin.choosestaff;

import android.content.res.Resources;

/**
 * 描述: 组织人员选择界面所用的皮肤：换肤资源及其包名，由网页容器在取得机构人员后设置
 */
public class GradeViewHelper {
    /** 当前皮肤的资源，未换肤时为 null */
    public static Resources currentResources;
    /** 当前皮肤的包名 */
    public static String packageName;
}
