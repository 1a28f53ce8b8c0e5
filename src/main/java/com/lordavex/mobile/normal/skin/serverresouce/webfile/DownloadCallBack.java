package com.lordavex.mobile.normal.skin.serverresouce.webfile;

/**
 * 下载回调接口
 */
public interface DownloadCallBack {

    /**
     * 成功回调接口
     */
    void setSuccessInfo();

    /**
     * 失败回调
     */
    void setFailInfo();
}
