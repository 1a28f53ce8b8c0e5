/*
 * Holds one menu entry's values (module id, HTML URL, type, params, app id, module id params)
 * together with an Android Context. Every value is read and written only through plain getters and
 * setters. The context comes from the constructor and can be swapped later for any Context.
 */
package com.lordavex.mobile.normal.skin.channel.channel_edit.bean;

import android.content.Context;

import com.lordavex.mobile.normal.skin.channel.channel_edit.ChannelEditActivity;

public class MessageChanelBean {

    String menuId;//功能模块id
    String menuHtmlUrl;
    String menuType;
    String menuParams;
    String appId;
    String moduleIdParams;
    /**
     * Every other field stays null until its setter is called.
     */
    Context context;

    public String getModuleIdParams() {
        return moduleIdParams;
    }

    public void setModuleIdParams(String moduleIdParams) {
        this.moduleIdParams = moduleIdParams;
    }
    public String getMenuId() {
        return menuId;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Only a ChannelEditActivity can build this bean, although setContext afterwards accepts any
     * Context.
     */
    public MessageChanelBean(ChannelEditActivity context){
        this.context=context;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getMenuHtmlUrl() {
        return menuHtmlUrl;
    }

    public void setMenuHtmlUrl(String menuHtmlUrl) {
        this.menuHtmlUrl = menuHtmlUrl;
    }

    public String getMenuType() {
        return menuType;
    }

    public void setMenuType(String menuType) {
        this.menuType = menuType;
    }

    public String getMenuParams() {
        return menuParams;
    }

    public void setMenuParams(String menuParams) {
        this.menuParams = menuParams;
    }

}
