package com.lordavex.mobile.plugin.web;

/**
 * 描述: web 调用本地方法的行为（操作对象、操作命令、参数、appId、appSecret），
 * 由 "mobile-service?" 地址按位置解析而来
 */
public class BehaviorOfWebCallNative {
    private String object = "";
    private String action = "";
    private String params = "";
    private String appId = "";
    private String appSecret = "";

    /**
     * 不是本地调用的地址，各项均为空串
     */
    public BehaviorOfWebCallNative() {
    }

    public BehaviorOfWebCallNative(String object, String action, String params, String appId, String appSecret) {
        this.object = object;
        this.action = action;
        this.params = params;
        this.appId = appId;
        this.appSecret = appSecret;
    }

    public String getObject() {
        return object;
    }

    public String getAction() {
        return action;
    }

    public String getParams() {
        return params;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppSecret() {
        return appSecret;
    }
}
