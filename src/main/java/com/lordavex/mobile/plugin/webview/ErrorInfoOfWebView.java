package com.lordavex.mobile.plugin.webview;

/**
 * 文件描述：页面加载失败的信息
 */
public class ErrorInfoOfWebView {
    private int errorCode;
    private String description;
    private String failingUrl;

    public ErrorInfoOfWebView(int errorCode, String description, String failingUrl) {
        this.errorCode = errorCode;
        this.description = description;
        this.failingUrl = failingUrl;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getDescription() {
        return description;
    }

    public String getFailingUrl() {
        return failingUrl;
    }
}
