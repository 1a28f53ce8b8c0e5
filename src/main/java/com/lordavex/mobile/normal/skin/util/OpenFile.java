package com.lordavex.mobile.normal.skin.util;

import android.app.Activity;
import android.content.Context;

/**
 * 下载并打开附件（公告附件等），下载进度显示在 activity 上
 */
public class OpenFile extends com.lordavex.mobile.plugin.downloadfile.OpenFile {

    public OpenFile(Context context, Activity activity) {
        super(activity != null ? activity : context);
    }
}
