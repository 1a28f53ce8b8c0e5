/*
 * Carries a response listing categories, each with its own menu entries: a CODE and MESSAGE around
 * a list of DATABean. Each DATABean has a category name, id and two icon strings plus a DATALIST
 * of entries. All three types are mutable Serializable holders with no logic, whose getters return
 * stored references and whose setters replace them without copying or checks. Data is read
 * top-down, getDATA() and then each category's getDATALIST(), and every field, lists included, is
 * null until set.
 */
package com.lordavex.mobile.unicom.jl.rich.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the default one is derived from this class's fields and
 * non-private methods; adding a field here breaks reading instances serialized before the change.
 */
public class MyRoleCategoryResourceInfoBean implements Serializable {

    private String CODE;
    private String MESSAGE;
    /**
     * A list, where MyResourceGroupInfoBeanForJaiHao holds a single DATABean. Categories keep
     * whatever order the stored list has, since nothing here sorts them. Null and empty are
     * distinct: null means never set.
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
     * Returns the stored list itself, so removing a category through it also removes it from this
     * response.
     */
    public List<DATABean> getDATA() {
        return DATA;
    }

    public void setDATA(List<DATABean> DATA) {
        this.DATA = DATA;
    }

    /**
     * Shares the simple name DATABean with the other response classes but is an unrelated nested
     * type, so references must qualify it with the outer class name to pick the right one.
     */
    public static class DATABean  implements Serializable{

        private String CATEGORY_ANDROID_ICON;
        /**
         * The category's own id. Each DATALISTBean also has a CATEGORY_ID, but nothing here keeps
         * the two equal, so an entry's id may differ from the category that contains it.
         */
        private String CATEGORY_ID;
        private String CATEGORY_IOS_ICON;
        private String CATEGORY_NAME;
        /**
         * Entries for this category, stored by reference. A null list and an empty list both hold
         * no entries, but only the empty one can be iterated without a check.
         */
        private List<DATALISTBean> DATALIST;

        public String getCATEGORY_ANDROID_ICON() {
            return CATEGORY_ANDROID_ICON;
        }

        public void setCATEGORY_ANDROID_ICON(String CATEGORY_ANDROID_ICON) {
            this.CATEGORY_ANDROID_ICON = CATEGORY_ANDROID_ICON;
        }

        public String getCATEGORY_ID() {
            return CATEGORY_ID;
        }

        public void setCATEGORY_ID(String CATEGORY_ID) {
            this.CATEGORY_ID = CATEGORY_ID;
        }

        public String getCATEGORY_IOS_ICON() {
            return CATEGORY_IOS_ICON;
        }

        public void setCATEGORY_IOS_ICON(String CATEGORY_IOS_ICON) {
            this.CATEGORY_IOS_ICON = CATEGORY_IOS_ICON;
        }

        public String getCATEGORY_NAME() {
            return CATEGORY_NAME;
        }

        public void setCATEGORY_NAME(String CATEGORY_NAME) {
            this.CATEGORY_NAME = CATEGORY_NAME;
        }

        /**
         * Live list, under the same sharing rule as getDATA on the outer class.
         */
        public List<DATALISTBean> getDATALIST() {
            return DATALIST;
        }

        public void setDATALIST(List<DATALISTBean> DATALIST) {
            this.DATALIST = DATALIST;
        }

        /**
         * One menu entry. Compared with the DATALISTBean in MyResourceGroupInfoBeanForJaiHao it
         * lacks IS_NEW_MENU, ISSHOWIMG and ISSHOWTITLE, so those values have nowhere to be stored
         * here and are dropped when an entry is copied from that type to this one.
         */
        public static class DATALISTBean  implements Serializable{

            /**
             * Every field is text, with no conversion, bounds or defaults. For instance, a
             * MENU_HEIGHT_PERCENT of "50" is not checked against any range, and a null or
             * non-numeric value passes through to whatever parses it.
             */
            private String ANDROID;
            private String ANDROID_IOCN1;
            private String ANDROID_IOCN2;
            private String ANDROID_NATIVE_ID;
            private String APPBUNDLEFORIOS;
            private String APPID;
            private String APPLOWVERSIONFORANDROID;
            private String APPLOWVERSIONFORIOS;
            private String APPNAME;
            private String APPSCHEMEFORANDROID;
            private String APPSCHEMEFORIOS;
            private String APPSTOREID;
            private String APPSTORE_URL;
            private String APPVERSIONFORANDROID;
            private String APPVERSIONFORIOS;
            private String BUBBLENUM;
            private String CATEGORY_ID;
            /**
             * IOS and ANDROID values are stored side by side with no platform choice made here;
             * the reader picks the field it needs.
             */
            private String IOS;
            private String IOS_IOCN1;
            private String IOS_IOCN2;
            private String IOS_NATIVE_ID;
            private String ISAPPSTORE;
            private String ISUNIONID;
            /**
             * Flag-like fields such as IS_DELETE are strings. This class does not filter entries
             * by them, so a list may hold entries with IS_DELETE set, and the caller decides which
             * to skip.
             */
            private String IS_DELETE;
            private String IS_DESC;
            private String MENU_CODE;
            private String MENU_DESC;
            private String MENU_HEIGHT;
            private String MENU_HEIGHT_PERCENT;
            private String MENU_HTML_OFF_LINE;
            private String MENU_HTML_URL;
            private String MENU_ID;
            private String MENU_NAME;
            private String MENU_TYPE;
            /**
             * No equals or hashCode is defined, so two entries with identical MENU_ID or MOUDLE_ID
             * values still compare unequal, and duplicates in a DATALIST are not detected.
             */
            private String MOUDLE_ID;
            private String OPENID;
            private String PRICE;

            public String getANDROID() {
                return ANDROID;
            }

            public void setANDROID(String ANDROID) {
                this.ANDROID = ANDROID;
            }

            public String getANDROID_IOCN1() {
                return ANDROID_IOCN1;
            }

            public void setANDROID_IOCN1(String ANDROID_IOCN1) {
                this.ANDROID_IOCN1 = ANDROID_IOCN1;
            }

            public String getANDROID_IOCN2() {
                return ANDROID_IOCN2;
            }

            public void setANDROID_IOCN2(String ANDROID_IOCN2) {
                this.ANDROID_IOCN2 = ANDROID_IOCN2;
            }

            public String getANDROID_NATIVE_ID() {
                return ANDROID_NATIVE_ID;
            }

            public void setANDROID_NATIVE_ID(String ANDROID_NATIVE_ID) {
                this.ANDROID_NATIVE_ID = ANDROID_NATIVE_ID;
            }

            public String getAPPBUNDLEFORIOS() {
                return APPBUNDLEFORIOS;
            }

            public void setAPPBUNDLEFORIOS(String APPBUNDLEFORIOS) {
                this.APPBUNDLEFORIOS = APPBUNDLEFORIOS;
            }

            public String getAPPID() {
                return APPID;
            }

            public void setAPPID(String APPID) {
                this.APPID = APPID;
            }

            public String getAPPLOWVERSIONFORANDROID() {
                return APPLOWVERSIONFORANDROID;
            }

            public void setAPPLOWVERSIONFORANDROID(String APPLOWVERSIONFORANDROID) {
                this.APPLOWVERSIONFORANDROID = APPLOWVERSIONFORANDROID;
            }

            public String getAPPLOWVERSIONFORIOS() {
                return APPLOWVERSIONFORIOS;
            }

            public void setAPPLOWVERSIONFORIOS(String APPLOWVERSIONFORIOS) {
                this.APPLOWVERSIONFORIOS = APPLOWVERSIONFORIOS;
            }

            public String getAPPNAME() {
                return APPNAME;
            }

            public void setAPPNAME(String APPNAME) {
                this.APPNAME = APPNAME;
            }

            public String getAPPSCHEMEFORANDROID() {
                return APPSCHEMEFORANDROID;
            }

            public void setAPPSCHEMEFORANDROID(String APPSCHEMEFORANDROID) {
                this.APPSCHEMEFORANDROID = APPSCHEMEFORANDROID;
            }

            public String getAPPSCHEMEFORIOS() {
                return APPSCHEMEFORIOS;
            }

            public void setAPPSCHEMEFORIOS(String APPSCHEMEFORIOS) {
                this.APPSCHEMEFORIOS = APPSCHEMEFORIOS;
            }

            public String getAPPSTOREID() {
                return APPSTOREID;
            }

            public void setAPPSTOREID(String APPSTOREID) {
                this.APPSTOREID = APPSTOREID;
            }

            public String getAPPSTORE_URL() {
                return APPSTORE_URL;
            }

            public void setAPPSTORE_URL(String APPSTORE_URL) {
                this.APPSTORE_URL = APPSTORE_URL;
            }

            public String getAPPVERSIONFORANDROID() {
                return APPVERSIONFORANDROID;
            }

            public void setAPPVERSIONFORANDROID(String APPVERSIONFORANDROID) {
                this.APPVERSIONFORANDROID = APPVERSIONFORANDROID;
            }

            public String getAPPVERSIONFORIOS() {
                return APPVERSIONFORIOS;
            }

            public void setAPPVERSIONFORIOS(String APPVERSIONFORIOS) {
                this.APPVERSIONFORIOS = APPVERSIONFORIOS;
            }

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

            public String getIOS() {
                return IOS;
            }

            public void setIOS(String IOS) {
                this.IOS = IOS;
            }

            public String getIOS_IOCN1() {
                return IOS_IOCN1;
            }

            public void setIOS_IOCN1(String IOS_IOCN1) {
                this.IOS_IOCN1 = IOS_IOCN1;
            }

            public String getIOS_IOCN2() {
                return IOS_IOCN2;
            }

            public void setIOS_IOCN2(String IOS_IOCN2) {
                this.IOS_IOCN2 = IOS_IOCN2;
            }

            public String getIOS_NATIVE_ID() {
                return IOS_NATIVE_ID;
            }

            public void setIOS_NATIVE_ID(String IOS_NATIVE_ID) {
                this.IOS_NATIVE_ID = IOS_NATIVE_ID;
            }

            public String getISAPPSTORE() {
                return ISAPPSTORE;
            }

            public void setISAPPSTORE(String ISAPPSTORE) {
                this.ISAPPSTORE = ISAPPSTORE;
            }

            public String getISUNIONID() {
                return ISUNIONID;
            }

            public void setISUNIONID(String ISUNIONID) {
                this.ISUNIONID = ISUNIONID;
            }

            public String getIS_DELETE() {
                return IS_DELETE;
            }

            public void setIS_DELETE(String IS_DELETE) {
                this.IS_DELETE = IS_DELETE;
            }

            public String getIS_DESC() {
                return IS_DESC;
            }

            public void setIS_DESC(String IS_DESC) {
                this.IS_DESC = IS_DESC;
            }

            public String getMENU_CODE() {
                return MENU_CODE;
            }

            public void setMENU_CODE(String MENU_CODE) {
                this.MENU_CODE = MENU_CODE;
            }

            public String getMENU_DESC() {
                return MENU_DESC;
            }

            public void setMENU_DESC(String MENU_DESC) {
                this.MENU_DESC = MENU_DESC;
            }

            public String getMENU_HEIGHT() {
                return MENU_HEIGHT;
            }

            public void setMENU_HEIGHT(String MENU_HEIGHT) {
                this.MENU_HEIGHT = MENU_HEIGHT;
            }

            public String getMENU_HEIGHT_PERCENT() {
                return MENU_HEIGHT_PERCENT;
            }

            public void setMENU_HEIGHT_PERCENT(String MENU_HEIGHT_PERCENT) {
                this.MENU_HEIGHT_PERCENT = MENU_HEIGHT_PERCENT;
            }

            public String getMENU_HTML_OFF_LINE() {
                return MENU_HTML_OFF_LINE;
            }

            public void setMENU_HTML_OFF_LINE(String MENU_HTML_OFF_LINE) {
                this.MENU_HTML_OFF_LINE = MENU_HTML_OFF_LINE;
            }

            public String getMENU_HTML_URL() {
                return MENU_HTML_URL;
            }

            public void setMENU_HTML_URL(String MENU_HTML_URL) {
                this.MENU_HTML_URL = MENU_HTML_URL;
            }

            public String getMENU_ID() {
                return MENU_ID;
            }

            public void setMENU_ID(String MENU_ID) {
                this.MENU_ID = MENU_ID;
            }

            public String getMENU_NAME() {
                return MENU_NAME;
            }

            public void setMENU_NAME(String MENU_NAME) {
                this.MENU_NAME = MENU_NAME;
            }

            public String getMENU_TYPE() {
                return MENU_TYPE;
            }

            public void setMENU_TYPE(String MENU_TYPE) {
                this.MENU_TYPE = MENU_TYPE;
            }

            public String getMOUDLE_ID() {
                return MOUDLE_ID;
            }

            public void setMOUDLE_ID(String MOUDLE_ID) {
                this.MOUDLE_ID = MOUDLE_ID;
            }

            public String getOPENID() {
                return OPENID;
            }

            public void setOPENID(String OPENID) {
                this.OPENID = OPENID;
            }

            /**
             * Final accessor pair: getPRICE returns null for an entry that never had a price set,
             * as every getter in this class does for its own field.
             */
            public String getPRICE() {
                return PRICE;
            }

            public void setPRICE(String PRICE) {
                this.PRICE = PRICE;
            }
        }
    }
}
