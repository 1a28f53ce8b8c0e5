package com.lordavex.mobile.plugin.web;

/**
 * 描述: 文件下载打开后回调给插件调度（WebPluginHelper）
 */
public interface FileOpenCallbackToPluginHelper {
    void setSuccessCallback();

    void setErrorCallback();
}
