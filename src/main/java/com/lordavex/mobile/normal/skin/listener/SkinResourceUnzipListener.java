/*
 * Reports the stages of unzipping a skin resource: start, success with a SkinApkInfoBean, or
 * failure.
 */
package com.lordavex.mobile.normal.skin.listener;

import com.lordavex.mobile.normal.skin.bean.SkinApkInfoBean;

public interface SkinResourceUnzipListener {
    void onStartToUnzip();

    void onUnzipSuccess(SkinApkInfoBean infoBean);

    void onUnzipFail();
}
