package com.lordavex.mobile.normal.skin.channel.channel_edit.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Description: 一组菜单（卡片或分类）及其中的功能模块。
 * 随Intent/广播以Serializable传递，因此模块类也必须可序列化。
 */
public class MenuBean implements Serializable {

    private String menuId;
    private String menuTitle;
    private String menuTips;
    private List<MODULESBean> modules;

    public String getMenuId() {
        return menuId;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }

    public String getMenuTitle() {
        return menuTitle;
    }

    public void setMenuTitle(String menuTitle) {
        this.menuTitle = menuTitle;
    }

    public void setMenuTips(String menuTips) {
        this.menuTips = menuTips;
    }

    public List<MODULESBean> getModules() {
        return modules;
    }

    public void setModules(List<MODULESBean> modules) {
        this.modules = modules;
    }

    /**
     * 功能模块：图标、标题、角标数和打开方式（MENU_HTML_URL、MENU_TYPE、MENU_PARAMS、APPID、MOUDLE_ID）
     */
    public static class MODULESBean implements Serializable {

        private String moduleId;
        private String moduleTitle;
        private String moduleIconUrlAndroid;
        private String moduleIconUrlIos;
        private String bubbleNum;
        private String belongMenuId;
        private String menuHtmlUrl;
        private String menuType;
        private String menuParams;
        private String appId;
        private String moduleIdParams;

        public String getModuleId() {
            return moduleId;
        }

        public void setModuleId(String moduleId) {
            this.moduleId = moduleId;
        }

        public String getModuleTitle() {
            return moduleTitle;
        }

        public void setModuleTitle(String moduleTitle) {
            this.moduleTitle = moduleTitle;
        }

        public String getModuleIconUrlAndroid() {
            return moduleIconUrlAndroid;
        }

        public void setModuleIconUrlAndroid(String moduleIconUrlAndroid) {
            this.moduleIconUrlAndroid = moduleIconUrlAndroid;
        }

        public void setModuleIconUrlIos(String moduleIconUrlIos) {
            this.moduleIconUrlIos = moduleIconUrlIos;
        }

        public String getBubbleNum() {
            return bubbleNum;
        }

        public void setBubbleNum(String bubbleNum) {
            this.bubbleNum = bubbleNum;
        }

        public void setBelongMenuId(String belongMenuId) {
            this.belongMenuId = belongMenuId;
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

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getModuleIdParams() {
            return moduleIdParams;
        }

        public void setModuleIdParams(String moduleIdParams) {
            this.moduleIdParams = moduleIdParams;
        }
    }
}
