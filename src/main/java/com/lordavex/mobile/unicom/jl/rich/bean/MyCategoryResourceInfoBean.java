/*
 * Holds one parsed response as plain mutable objects. At the top are CODE, MESSAGE and a single
 * DATA object. Under DATA are two independent lists, one of category records and one of menu
 * records. Every method only reads or writes one field, so there is no required call order and no
 * shared state beyond object references. Every value is kept as a String exactly as set, with no
 * parsing, defaults or validation. Each nested type also implements Serializable, so the whole
 * tree can be written with Java serialization.
 */
package com.lordavex.mobile.unicom.jl.rich.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java derives one from this class's structure. Adding,
 * removing or renaming its fields or methods changes that number, and previously serialized
 * instances then fail to load with InvalidClassException. The same holds separately for each
 * nested class.
 */
public class MyCategoryResourceInfoBean implements Serializable{

    /**
     * Independent of CategoryDataListBean's own CODE field, so setting one never affects the
     * other. It stays null until a setter or a deserializer fills it.
     */
    private String CODE;
    private String MESSAGE;
    private DATABean DATA;

    /**
     * By JavaBeans naming, getCODE exposes a property named CODE, since a name whose first two
     * letters are capitals keeps its case. Renaming the accessor therefore renames the property
     * seen by any tool that reads properties by reflection.
     */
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
     * Returns the stored reference, or null if DATA was never set. A caller must check for null
     * before reaching the lists inside it.
     */
    public DATABean getDATA() {
        return DATA;
    }

    public void setDATA(DATABean DATA) {
        this.DATA = DATA;
    }

    /**
     * Each list field stays null until set, which is distinct from an empty list. Code that calls
     * size() or iterates must guard for null first.
     */
    public static class DATABean implements Serializable{
        /**
         * Entries keep the order and duplicates of the list that was set, because nothing here
         * sorts or deduplicates them. For Java serialization to succeed, the List implementation
         * stored here must itself be serializable, as ArrayList is.
         */
        private List<CategoryDataListBean> category_data_list;
        private List<MenuDataListBean> menu_data_list;
        /**
         * Returns the same list object the bean holds. Adding or removing entries through the
         * returned list changes this bean's contents.
         */
        public List<CategoryDataListBean> getCategory_data_list() {
            return category_data_list;
        }

        /**
         * Stores the given reference without copying. Later changes the caller makes to that list
         * therefore show up here too, and the reverse also holds.
         */
        public void setCategory_data_list(List<CategoryDataListBean> category_data_list) {
            this.category_data_list = category_data_list;
        }

        public List<MenuDataListBean> getMenu_data_list() {
            return menu_data_list;
        }

        public void setMenu_data_list(List<MenuDataListBean> menu_data_list) {
            this.menu_data_list = menu_data_list;
        }

        /**
         * One category record with six String values, each returned exactly as it was set,
         * including null.
         */
        public static class CategoryDataListBean implements Serializable{

            private String CODE;
            private String CATEGORY_ANDROID_ICON;
            private String CATEGORY_NAME;
            private String CATEGORY_IOS_ICON;
            /**
             * Nothing in these classes ties this value to MenuDataListBean's CATEGORY_ID. Any
             * grouping of menus under categories must compare the two strings itself and must
             * guard against null before calling equals on either one.
             */
            private String CATEGORY_ID;
            private String CATEGORY_DESC;

            public String getCODE() {
                return CODE;
            }

            public void setCODE(String CODE) {
                this.CODE = CODE;
            }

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

            public String getCATEGORY_DESC() {
                return CATEGORY_DESC;
            }

            public void setCATEGORY_DESC(String CATEGORY_DESC) {
                this.CATEGORY_DESC = CATEGORY_DESC;
            }
        }

        /**
         * One menu record with 37 String fields, none converted, range-checked or defaulted. For
         * example, MENU_HEIGHT set to "120" stays the text "120", and whoever needs a number must
         * parse it.
         */
        public static class MenuDataListBean implements Serializable{

            /**
             * Kept as text like every field here. A caller that parses it with Integer.parseInt
             * must handle both null and malformed text, since both throw NumberFormatException.
             */
            private String MENU_HEIGHT_PERCENT;
            private String IOS_IOCN1;
            private String ISUNIONID;
            private String ANDROID_NATIVE_ID;
            private String OPENID;
            private String IOS_NATIVE_ID;
            private String IS_DELETE;
            private String MENU_HEIGHT;
            private String MENU_ID;
            private String MOUDLE_ID;
            private String APPLOWVERSIONFORIOS;
            private String APPVERSIONFORIOS;
            private String APPNAME;
            private String MENU_NAME;
            private String MENU_HTML_OFF_LINE;
            private String ANDROID;
            private String IOS;
            /**
             * Because PRICE is a String, no rounding or arithmetic happens here. Comparing two
             * prices with equals compares text, so "1.0" and "1.00" are unequal.
             */
            private String PRICE;
            private String BUBBLENUM;
            /**
             * Shares its name with CategoryDataListBean's field but is an independent value.
             * Keeping the two consistent is up to whoever fills the beans.
             */
            private String CATEGORY_ID;
            private String APPSCHEMEFORANDROID;
            private String MENU_CODE;
            private String IS_DESC;
            private String APPID;
            private String ISAPPSTORE;
            private String APPBUNDLEFORIOS;
            private String APPVERSIONFORANDROID;
            private String MENU_DESC;
            private String MENU_TYPE;
            private String APPSTOREID;
            private String APPLOWVERSIONFORANDROID;
            private String ANDROID_IOCN2;
            private String MENU_HTML_URL;
            private String APPSCHEMEFORIOS;
            private String APPSTORE_URL;
            private String ANDROID_IOCN1;
            private String IOS_IOCN2;

            /**
             * Each accessor below touches only its own field. Calling order never matters, and a
             * later setter call simply overwrites an earlier value.
             */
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

            public String getOPENID() {
                return OPENID;
            }

            public void setOPENID(String OPENID) {
                this.OPENID = OPENID;
            }

            public String getIOS_NATIVE_ID() {
                return IOS_NATIVE_ID;
            }

            public void setIOS_NATIVE_ID(String IOS_NATIVE_ID) {
                this.IOS_NATIVE_ID = IOS_NATIVE_ID;
            }

            /**
             * A flag-like name, yet still a String. A literal-first equals call is null-safe,
             * while calling equals on the returned value throws NullPointerException when the
             * field is unset.
             */
            public String getIS_DELETE() {
                return IS_DELETE;
            }

            public void setIS_DELETE(String IS_DELETE) {
                this.IS_DELETE = IS_DELETE;
            }

            public String getMENU_HEIGHT() {
                return MENU_HEIGHT;
            }

            public void setMENU_HEIGHT(String MENU_HEIGHT) {
                this.MENU_HEIGHT = MENU_HEIGHT;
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

            public String getAPPLOWVERSIONFORIOS() {
                return APPLOWVERSIONFORIOS;
            }

            public void setAPPLOWVERSIONFORIOS(String APPLOWVERSIONFORIOS) {
                this.APPLOWVERSIONFORIOS = APPLOWVERSIONFORIOS;
            }

            public String getAPPVERSIONFORIOS() {
                return APPVERSIONFORIOS;
            }

            public void setAPPVERSIONFORIOS(String APPVERSIONFORIOS) {
                this.APPVERSIONFORIOS = APPVERSIONFORIOS;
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

            public String getMENU_HTML_OFF_LINE() {
                return MENU_HTML_OFF_LINE;
            }

            public void setMENU_HTML_OFF_LINE(String MENU_HTML_OFF_LINE) {
                this.MENU_HTML_OFF_LINE = MENU_HTML_OFF_LINE;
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
             * Returned as set, so a caller wanting a count must parse it and handle null.
             */
            public String getBUBBLENUM() {
                return BUBBLENUM;
            }

            public void setBUBBLENUM(String BUBBLENUM) {
                this.BUBBLENUM = BUBBLENUM;
            }

            public String getCATEGORY_ID() {
                return CATEGORY_ID;
            }

            public void setCATEGORY_ID(String CATEGORY_ID) {
                this.CATEGORY_ID = CATEGORY_ID;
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

            public String getIS_DESC() {
                return IS_DESC;
            }

            public void setIS_DESC(String IS_DESC) {
                this.IS_DESC = IS_DESC;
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

            public String getMENU_DESC() {
                return MENU_DESC;
            }

            public void setMENU_DESC(String MENU_DESC) {
                this.MENU_DESC = MENU_DESC;
            }

            public String getMENU_TYPE() {
                return MENU_TYPE;
            }

            public void setMENU_TYPE(String MENU_TYPE) {
                this.MENU_TYPE = MENU_TYPE;
            }

            public String getAPPSTOREID() {
                return APPSTOREID;
            }

            public void setAPPSTOREID(String APPSTOREID) {
                this.APPSTOREID = APPSTOREID;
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

            public String getMENU_HTML_URL() {
                return MENU_HTML_URL;
            }

            public void setMENU_HTML_URL(String MENU_HTML_URL) {
                this.MENU_HTML_URL = MENU_HTML_URL;
            }

            public String getAPPSCHEMEFORIOS() {
                return APPSCHEMEFORIOS;
            }

            public void setAPPSCHEMEFORIOS(String APPSCHEMEFORIOS) {
                this.APPSCHEMEFORIOS = APPSCHEMEFORIOS;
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

            public String getIOS_IOCN2() {
                return IOS_IOCN2;
            }

            /**
             * A new field added to this class needs its own get/set pair with matching names, or
             * property-based tools will not see it.
             */
            public void setIOS_IOCN2(String IOS_IOCN2) {
                this.IOS_IOCN2 = IOS_IOCN2;
            }
        }
    }
}
