/*
 * Holds a parsed response whose DATA is a list of flat records. Each record carries category
 * values and menu values together, instead of splitting them into the two lists that
 * MyCategoryResourceInfoBean uses. Each record has every menu field of that class's
 * MenuDataListBean, plus category name, icons and id, plus IS_NEW_MENU. It has no CATEGORY_DESC
 * and no per-category CODE. Accessors only read or write one field, values are Strings stored as
 * given, and both classes implement Serializable for Java serialization.
 */
package com.lordavex.mobile.unicom.jl.rich.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Without a declared serialVersionUID, Java derives one from the class structure. Any change to
 * this class's members makes older serialized instances fail to load.
 */
public class MyLevelRoleCategoryResourceInfoBean implements Serializable{

    private String CODE;
    private String MESSAGE;
    /**
     * Unlike the single DATA object in MyCategoryResourceInfoBean, this is a list, so code moving
     * between the two responses must iterate here. It is null until set and keeps the order and
     * duplicates of the list supplied.
     */
    private List<DATABean> DATA;

    public String getCODE() {
        return CODE;
    }

    public void setCODE(String CODE) {
        this.CODE = CODE;
    }

    public String getMESSAGE() {
        return MESSAGE;
    }

    public void setMESSAGE(String MESSAGE) {
        this.MESSAGE = MESSAGE;
    }

    /**
     * Returns the held list itself, so edits through it change this bean.
     */
    public List<DATABean> getDATA() {
        return DATA;
    }

    /**
     * Stores the reference without copying. For Java serialization to work, the list's own class
     * must be serializable.
     */
    public void setDATA(List<DATABean> DATA) {
        this.DATA = DATA;
    }

    /**
     * Category and menu values share one record, so grouping by category means comparing
     * CATEGORY_ID across elements. Nothing here checks that elements with equal CATEGORY_ID also
     * have equal names or icons.
     */
    public static class DATABean implements Serializable{

        private String CATEGORY_ANDROID_ICON;
        private String CATEGORY_NAME;
        private String CATEGORY_IOS_ICON;
        /**
         * A single CATEGORY_ID serves both the category side and the menu side here. In
         * MyCategoryResourceInfoBean, these are two separate fields on two classes.
         */
        private String CATEGORY_ID;
        /**
         * Has no counterpart in MyCategoryResourceInfoBean. Its accessors sit at the end of the
         * class, which has no effect on behaviour.
         */
        private String IS_NEW_MENU;
        private String MENU_HEIGHT_PERCENT;
        private String IOS_IOCN1;
        private String ISUNIONID;
        private String ANDROID_NATIVE_ID;
        private String APPLOWVERSIONFORIOS;
        private String OPENID;
        private String APPNAME;
        private String MENU_NAME;
        private String ANDROID;
        private String IOS;
        /**
         * Stored as text, so equals compares spelling rather than amount; "1.0" and "1.00" are
         * unequal.
         */
        private String PRICE;
        private String BUBBLENUM;
        private String APPSCHEMEFORANDROID;
        private String MENU_CODE;
        private String APPID;
        private String ISAPPSTORE;
        private String APPBUNDLEFORIOS;
        private String APPVERSIONFORANDROID;
        private String MENU_TYPE;
        private String APPLOWVERSIONFORANDROID;
        private String ANDROID_IOCN2;
        private String APPSTORE_URL;
        private String ANDROID_IOCN1;
        private String IS_DELETE;
        private String IOS_IOCN2;
        private String MENU_ID;
        private String MOUDLE_ID;
        private String IOS_NATIVE_ID;
        private String IS_DESC;
        private String MENU_DESC;
        private String APPVERSIONFORIOS;
        private String APPSCHEMEFORIOS;
        private String MENU_HTML_URL;
        private String MENU_HEIGHT;
        private String APPSTOREID;
        private String MENU_HTML_OFF_LINE;

        /**
         * By JavaBeans naming, this getter exposes a property named CATEGORY_ANDROID_ICON
         * unchanged, because the first two letters are capitals. Renaming the method renames the
         * property for reflection-based tools.
         */
        public String getCATEGORY_ANDROID_ICON() {
            return CATEGORY_ANDROID_ICON;
        }

        public void setCATEGORY_ANDROID_ICON(String CATEGORY_ANDROID_ICON) {
            this.CATEGORY_ANDROID_ICON = CATEGORY_ANDROID_ICON;
        }

        public String getCATEGORY_NAME() {
            return CATEGORY_NAME;
        }

        public void setCATEGORY_NAME(String CATEGORY_NAME) {
            this.CATEGORY_NAME = CATEGORY_NAME;
        }

        public String getCATEGORY_IOS_ICON() {
            return CATEGORY_IOS_ICON;
        }

        public void setCATEGORY_IOS_ICON(String CATEGORY_IOS_ICON) {
            this.CATEGORY_IOS_ICON = CATEGORY_IOS_ICON;
        }

        public String getCATEGORY_ID() {
            return CATEGORY_ID;
        }

        public void setCATEGORY_ID(String CATEGORY_ID) {
            this.CATEGORY_ID = CATEGORY_ID;
        }

        public String getMENU_HEIGHT_PERCENT() {
            return MENU_HEIGHT_PERCENT;
        }

        public void setMENU_HEIGHT_PERCENT(String MENU_HEIGHT_PERCENT) {
            this.MENU_HEIGHT_PERCENT = MENU_HEIGHT_PERCENT;
        }

        public String getIOS_IOCN1() {
            return IOS_IOCN1;
        }

        public void setIOS_IOCN1(String IOS_IOCN1) {
            this.IOS_IOCN1 = IOS_IOCN1;
        }

        public String getISUNIONID() {
            return ISUNIONID;
        }

        public void setISUNIONID(String ISUNIONID) {
            this.ISUNIONID = ISUNIONID;
        }

        public String getANDROID_NATIVE_ID() {
            return ANDROID_NATIVE_ID;
        }

        public void setANDROID_NATIVE_ID(String ANDROID_NATIVE_ID) {
            this.ANDROID_NATIVE_ID = ANDROID_NATIVE_ID;
        }

        public String getAPPLOWVERSIONFORIOS() {
            return APPLOWVERSIONFORIOS;
        }

        public void setAPPLOWVERSIONFORIOS(String APPLOWVERSIONFORIOS) {
            this.APPLOWVERSIONFORIOS = APPLOWVERSIONFORIOS;
        }

        public String getOPENID() {
            return OPENID;
        }

        public void setOPENID(String OPENID) {
            this.OPENID = OPENID;
        }

        public String getAPPNAME() {
            return APPNAME;
        }

        public void setAPPNAME(String APPNAME) {
            this.APPNAME = APPNAME;
        }

        public String getMENU_NAME() {
            return MENU_NAME;
        }

        public void setMENU_NAME(String MENU_NAME) {
            this.MENU_NAME = MENU_NAME;
        }

        public String getANDROID() {
            return ANDROID;
        }

        public void setANDROID(String ANDROID) {
            this.ANDROID = ANDROID;
        }

        public String getIOS() {
            return IOS;
        }

        public void setIOS(String IOS) {
            this.IOS = IOS;
        }

        public String getPRICE() {
            return PRICE;
        }

        public void setPRICE(String PRICE) {
            this.PRICE = PRICE;
        }

        /**
         * A caller wanting a count must parse it and handle null, since Integer.parseInt(null)
         * throws NumberFormatException.
         */
        public String getBUBBLENUM() {
            return BUBBLENUM;
        }

        public void setBUBBLENUM(String BUBBLENUM) {
            this.BUBBLENUM = BUBBLENUM;
        }

        public String getAPPSCHEMEFORANDROID() {
            return APPSCHEMEFORANDROID;
        }

        public void setAPPSCHEMEFORANDROID(String APPSCHEMEFORANDROID) {
            this.APPSCHEMEFORANDROID = APPSCHEMEFORANDROID;
        }

        public String getMENU_CODE() {
            return MENU_CODE;
        }

        public void setMENU_CODE(String MENU_CODE) {
            this.MENU_CODE = MENU_CODE;
        }

        public String getAPPID() {
            return APPID;
        }

        public void setAPPID(String APPID) {
            this.APPID = APPID;
        }

        public String getISAPPSTORE() {
            return ISAPPSTORE;
        }

        public void setISAPPSTORE(String ISAPPSTORE) {
            this.ISAPPSTORE = ISAPPSTORE;
        }

        public String getAPPBUNDLEFORIOS() {
            return APPBUNDLEFORIOS;
        }

        public void setAPPBUNDLEFORIOS(String APPBUNDLEFORIOS) {
            this.APPBUNDLEFORIOS = APPBUNDLEFORIOS;
        }

        public String getAPPVERSIONFORANDROID() {
            return APPVERSIONFORANDROID;
        }

        public void setAPPVERSIONFORANDROID(String APPVERSIONFORANDROID) {
            this.APPVERSIONFORANDROID = APPVERSIONFORANDROID;
        }

        public String getMENU_TYPE() {
            return MENU_TYPE;
        }

        public void setMENU_TYPE(String MENU_TYPE) {
            this.MENU_TYPE = MENU_TYPE;
        }

        public String getAPPLOWVERSIONFORANDROID() {
            return APPLOWVERSIONFORANDROID;
        }

        public void setAPPLOWVERSIONFORANDROID(String APPLOWVERSIONFORANDROID) {
            this.APPLOWVERSIONFORANDROID = APPLOWVERSIONFORANDROID;
        }

        public String getANDROID_IOCN2() {
            return ANDROID_IOCN2;
        }

        public void setANDROID_IOCN2(String ANDROID_IOCN2) {
            this.ANDROID_IOCN2 = ANDROID_IOCN2;
        }

        public String getAPPSTORE_URL() {
            return APPSTORE_URL;
        }

        public void setAPPSTORE_URL(String APPSTORE_URL) {
            this.APPSTORE_URL = APPSTORE_URL;
        }

        public String getANDROID_IOCN1() {
            return ANDROID_IOCN1;
        }

        public void setANDROID_IOCN1(String ANDROID_IOCN1) {
            this.ANDROID_IOCN1 = ANDROID_IOCN1;
        }

        /**
         * Still a String despite the flag-like name. A literal-first equals call is null-safe,
         * while calling equals on the returned value throws NullPointerException when the field is
         * unset.
         */
        public String getIS_DELETE() {
            return IS_DELETE;
        }

        public void setIS_DELETE(String IS_DELETE) {
            this.IS_DELETE = IS_DELETE;
        }

        public String getIOS_IOCN2() {
            return IOS_IOCN2;
        }

        public void setIOS_IOCN2(String IOS_IOCN2) {
            this.IOS_IOCN2 = IOS_IOCN2;
        }

        public String getMENU_ID() {
            return MENU_ID;
        }

        public void setMENU_ID(String MENU_ID) {
            this.MENU_ID = MENU_ID;
        }

        public String getMOUDLE_ID() {
            return MOUDLE_ID;
        }

        public void setMOUDLE_ID(String MOUDLE_ID) {
            this.MOUDLE_ID = MOUDLE_ID;
        }

        public String getMENU_HTML_OFF_LINE() {
            return MENU_HTML_OFF_LINE;
        }

        public void setMENU_HTML_OFF_LINE(String MENU_HTML_OFF_LINE) {
            this.MENU_HTML_OFF_LINE = MENU_HTML_OFF_LINE;
        }

        public String getIOS_NATIVE_ID() {
            return IOS_NATIVE_ID;
        }

        public void setIOS_NATIVE_ID(String IOS_NATIVE_ID) {
            this.IOS_NATIVE_ID = IOS_NATIVE_ID;
        }

        public String getIS_DESC() {
            return IS_DESC;
        }

        public void setIS_DESC(String IS_DESC) {
            this.IS_DESC = IS_DESC;
        }

        public String getMENU_DESC() {
            return MENU_DESC;
        }

        public void setMENU_DESC(String MENU_DESC) {
            this.MENU_DESC = MENU_DESC;
        }

        public String getAPPVERSIONFORIOS() {
            return APPVERSIONFORIOS;
        }

        public void setAPPVERSIONFORIOS(String APPVERSIONFORIOS) {
            this.APPVERSIONFORIOS = APPVERSIONFORIOS;
        }

        public String getAPPSCHEMEFORIOS() {
            return APPSCHEMEFORIOS;
        }

        public void setAPPSCHEMEFORIOS(String APPSCHEMEFORIOS) {
            this.APPSCHEMEFORIOS = APPSCHEMEFORIOS;
        }

        public String getMENU_HTML_URL() {
            return MENU_HTML_URL;
        }

        public void setMENU_HTML_URL(String MENU_HTML_URL) {
            this.MENU_HTML_URL = MENU_HTML_URL;
        }

        public String getMENU_HEIGHT() {
            return MENU_HEIGHT;
        }

        public void setMENU_HEIGHT(String MENU_HEIGHT) {
            this.MENU_HEIGHT = MENU_HEIGHT;
        }

        public String getAPPSTOREID() {
            return APPSTOREID;
        }

        public void setAPPSTOREID(String APPSTOREID) {
            this.APPSTOREID = APPSTOREID;
        }

        public String getIS_NEW_MENU() {
            return IS_NEW_MENU;
        }

        /**
         * Overwrites any earlier value and, like every setter here, accepts null without
         * complaint.
         */
        public void setIS_NEW_MENU(String IS_NEW_MENU) {
            this.IS_NEW_MENU = IS_NEW_MENU;
        }
    }
}
