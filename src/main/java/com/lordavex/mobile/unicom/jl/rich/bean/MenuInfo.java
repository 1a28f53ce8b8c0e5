package com.lordavex.mobile.unicom.jl.rich.bean;

/**
 * 弹出菜单项：名称、图标地址、说明、安卓功能码、消息数
 */
public class MenuInfo {
    private String name;
    private String imageUrl;
    private String content;
    private String androidFunCode;
    private String msgCount;
    private String isNewMenu;

    public MenuInfo(String name, String imageUrl, String content, String androidFunCode, String msgCount) {
        this.name = name;
        this.imageUrl = imageUrl;
        this.content = content;
        this.androidFunCode = androidFunCode;
        this.msgCount = msgCount;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getContent() {
        return content;
    }

    public String getMsgCount() {
        return msgCount;
    }

    /**
     * "1"为新菜单
     */
    public String getIsNewMenu() {
        return isNewMenu;
    }
}
