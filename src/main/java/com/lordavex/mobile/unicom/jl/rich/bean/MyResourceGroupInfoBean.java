/*
 * Holds one response as a tree of plain serializable beans: a top-level object with two strings
 * and one DATABean, which carries group-level strings and three lists. The lists hold DATALISTBean
 * entries, CHILDMENUGROUPSBean entries and bare strings. No method computes, checks or converts
 * anything: each getter returns its field and each setter overwrites it, so objects are filled by
 * whatever code calls the setters or assigns fields by name. Until then every field is null, lists
 * included. Callers reach the data by chaining getters, for example getDATA().getDATALIST(), with
 * a null check at each step.
 */
package com.lordavex.mobile.unicom.jl.rich.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Fields start null and no constructor sets them, so a freshly built instance has no DATA. Code
 * reading getDATA() must handle that before descending. Since no serialVersionUID is declared, the
 * runtime derives one from the class shape, so adding, removing or retyping a field makes copies
 * serialized earlier fail to deserialize.
 */
public class MyResourceGroupInfoBean implements Serializable {

    /**
     * Kept as a String, so any comparison must use equals rather than ==. This class defines no
     * accepted values and checks none.
     */
    private String CODE;
    /**
     * The only link from the top-level object to the group data. Replacing it through setDATA
     * drops the whole previous subtree at once.
     */
    private DATABean DATA;
    private String MESSAGE;

    public String getCODE() {
        return CODE;
    }

    public void setCODE(String CODE) {
        this.CODE = CODE;
    }

    public DATABean getDATA() {
        return DATA;
    }

    public void setDATA(DATABean DATA) {
        this.DATA = DATA;
    }

    public String getMESSAGE() {
        return MESSAGE;
    }

    public void setMESSAGE(String MESSAGE) {
        this.MESSAGE = MESSAGE;
    }

    /**
     * Every nested type here implements Serializable, and so does the enclosing class, so the
     * whole tree can go through Java serialization. The three lists are declared only as
     * java.util.List, which does not itself extend Serializable. Serialization therefore succeeds
     * only if the concrete list objects stored here are serializable, as ArrayList is.
     */
    public static class DATABean implements Serializable {

        /**
         * The four MENU_GROUP_ fields here reappear with the same names and types in
         * CHILDMENUGROUPSBean. Code that reads a group header can read a child entry the same way.
         */
        private String MENU_GROUP_ANDROID_ICON;
        private String MENU_GROUP_ID;
        private String MENU_GROUP_IOS_ICON;
        private String MENU_GROUP_NAME;
        /**
         * Null until set, which is distinct from an empty list. Callers iterating it should test
         * for null first.
         */
        private List<CHILDMENUGROUPSBean> CHILDMENUGROUPS;
        private List<DATALISTBean> DATALIST;
        /**
         * Plain strings with no structure. Nothing in this class ties these values to CATEGORY_ID
         * in DATALISTBean, so any matching between them happens elsewhere.
         */
        private List<String> GROUP_CATEGORY_LIST;

        public String getMENU_GROUP_ANDROID_ICON() {
            return MENU_GROUP_ANDROID_ICON;
        }

        public void setMENU_GROUP_ANDROID_ICON(String MENU_GROUP_ANDROID_ICON) {
            this.MENU_GROUP_ANDROID_ICON = MENU_GROUP_ANDROID_ICON;
        }

        public String getMENU_GROUP_ID() {
            return MENU_GROUP_ID;
        }

        public void setMENU_GROUP_ID(String MENU_GROUP_ID) {
            this.MENU_GROUP_ID = MENU_GROUP_ID;
        }

        public String getMENU_GROUP_IOS_ICON() {
            return MENU_GROUP_IOS_ICON;
        }

        public void setMENU_GROUP_IOS_ICON(String MENU_GROUP_IOS_ICON) {
            this.MENU_GROUP_IOS_ICON = MENU_GROUP_IOS_ICON;
        }

        public String getMENU_GROUP_NAME() {
            return MENU_GROUP_NAME;
        }

        public void setMENU_GROUP_NAME(String MENU_GROUP_NAME) {
            this.MENU_GROUP_NAME = MENU_GROUP_NAME;
        }

        /**
         * Returns the stored list itself, not a copy. Adding to or removing from the result
         * changes this bean, and every holder of the same reference sees the change.
         */
        public List<CHILDMENUGROUPSBean> getCHILDMENUGROUPS() {
            return CHILDMENUGROUPS;
        }

        /**
         * Stores the given reference as is, with no copy and no null check. Passing null puts the
         * field back into its unset state.
         */
        public void setCHILDMENUGROUPS(List<CHILDMENUGROUPSBean> CHILDMENUGROUPS) {
            this.CHILDMENUGROUPS = CHILDMENUGROUPS;
        }

        /**
         * Same sharing rule as getCHILDMENUGROUPS: the caller gets the live list held by this
         * bean.
         */
        public List<DATALISTBean> getDATALIST() {
            return DATALIST;
        }

        public void setDATALIST(List<DATALISTBean> DATALIST) {
            this.DATALIST = DATALIST;
        }

        public List<String> getGROUP_CATEGORY_LIST() {
            return GROUP_CATEGORY_LIST;
        }

        public void setGROUP_CATEGORY_LIST(List<String> GROUP_CATEGORY_LIST) {
            this.GROUP_CATEGORY_LIST = GROUP_CATEGORY_LIST;
        }

        /**
         * Flat record of forty String fields, each with exactly one getter and one setter. Many
         * come in parallel ANDROID and IOS forms, such as the IOCN1 and IOCN2 pairs, the NATIVE_ID
         * pair, the APPSCHEME, APPVERSION and APPLOWVERSION pairs, and the bare ANDROID and IOS
         * fields. A change meant for one platform may need its twin. Values are stored exactly as
         * given, with no trimming, parsing or defaults.
         */
        public static class DATALISTBean implements Serializable {

            /**
             * A String even though the name suggests a count. A caller showing it as a number must
             * parse it: Integer.parseInt("3") gives 3, while null or "" throws
             * NumberFormatException, so guard both.
             */
            private String BUBBLENUM;
            /**
             * Flag-like fields such as this one, ISSHOWTITLE, ISAPPSTORE, ISUNIONID, IS_DELETE,
             * IS_DESC and IS_NEW_MENU are Strings, not booleans. This class sets no true or false
             * value for them, and a null field means the flag was never set.
             */
            private String ISSHOWIMG;
            private String ANDROID;
            private String ISSHOWTITLE;
            private String MENU_HTML_URL;
            /**
             * The field name is spelled IOCN, and the getter and setter repeat that spelling.
             * Renaming only one of the three would stop any name-based mapping from reaching the
             * field.
             */
            private String ANDROID_IOCN1;
            private String MENU_CODE;
            private String ANDROID_IOCN2;
            private String APPBUNDLEFORIOS;
            private String MENU_DESC;
            private String IOS_IOCN1;
            private String APPID;
            private String IOS_IOCN2;
            /**
             * Version fields are plain text. If they hold dotted numbers, comparing them as
             * Strings misorders them: "10".compareTo("9") is negative, so "10" would sort before
             * "9". Split and compare numerically instead.
             */
            private String APPLOWVERSIONFORANDROID;
            private String APPLOWVERSIONFORIOS;
            private String MOUDLE_ID;
            private String IOS_NATIVE_ID;
            private String APPNAME;
            private String APPSCHEMEFORANDROID;
            private String APPSCHEMEFORIOS;
            private String APPSTOREID;
            /**
             * Stored as text, so any arithmetic needs an explicit parse, and this class sets no
             * format.
             */
            private String PRICE;
            private String APPSTORE_URL;
            private String OPENID;
            private String IS_NEW_MENU;
            private String APPVERSIONFORANDROID;
            private String APPVERSIONFORIOS;
            private String CATEGORY_ID;
            private String IS_DELETE;
            private String MENU_NAME;
            /**
             * MENU_HEIGHT and MENU_HEIGHT_PERCENT are separate String fields. Nothing here derives
             * one from the other or checks that they agree.
             */
            private String MENU_HEIGHT;
            private String MENU_ID;
            private String MENU_HEIGHT_PERCENT;
            private String ANDROID_NATIVE_ID;
            private String IOS;
            private String IS_DESC;
            private String ISUNIONID;
            private String MENU_HTML_OFF_LINE;
            private String MENU_TYPE;
            private String ISAPPSTORE;

            /**
             * Accessors follow a different order than the field list above. They are mostly
             * alphabetical, apart from the first two pairs, so search by name rather than by
             * position.
             */
            public String getISSHOWIMG() {
                return ISSHOWIMG;
            }

            public void setISSHOWIMG(String ISSHOWIMG) {
                this.ISSHOWIMG = ISSHOWIMG;
            }

            public String getISSHOWTITLE() {
                return ISSHOWTITLE;
            }

            public void setISSHOWTITLE(String ISSHOWTITLE) {
                this.ISSHOWTITLE = ISSHOWTITLE;
            }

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

            /**
             * Returns the raw text as stored. Any numeric value must be parsed by the caller, as
             * noted at the field.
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

            /**
             * Only reports the stored text. This bean never removes or hides itself based on this
             * value.
             */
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

            public String getIS_NEW_MENU() {
                return IS_NEW_MENU;
            }

            public void setIS_NEW_MENU(String IS_NEW_MENU) {
                this.IS_NEW_MENU = IS_NEW_MENU;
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

            /**
             * MENU_ID and MENU_CODE are independent fields. Nothing here enforces uniqueness
             * across entries of DATALIST, so duplicates are kept as given.
             */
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

            public String getPRICE() {
                return PRICE;
            }

            public void setPRICE(String PRICE) {
                this.PRICE = PRICE;
            }
        }

        /**
         * Shares the four MENU_GROUP_ fields with DATABean and adds GROUP_CODE and GROUP_TYPE. It
         * has neither a DATALIST nor a CHILDMENUGROUPS list, so the tree stops one level below
         * DATABean, and a child entry carries no items of its own.
         */
        public static class CHILDMENUGROUPSBean implements Serializable {

            private String GROUP_CODE;
            /**
             * A String, with no accepted values defined here. Callers that branch on it must
             * compare with equals and handle null.
             */
            private String GROUP_TYPE;
            private String MENU_GROUP_ANDROID_ICON;
            private String MENU_GROUP_ID;
            private String MENU_GROUP_IOS_ICON;
            private String MENU_GROUP_NAME;

            public String getGROUP_CODE() {
                return GROUP_CODE;
            }

            public void setGROUP_CODE(String GROUP_CODE) {
                this.GROUP_CODE = GROUP_CODE;
            }

            public String getGROUP_TYPE() {
                return GROUP_TYPE;
            }

            public void setGROUP_TYPE(String GROUP_TYPE) {
                this.GROUP_TYPE = GROUP_TYPE;
            }

            public String getMENU_GROUP_ANDROID_ICON() {
                return MENU_GROUP_ANDROID_ICON;
            }

            public void setMENU_GROUP_ANDROID_ICON(String MENU_GROUP_ANDROID_ICON) {
                this.MENU_GROUP_ANDROID_ICON = MENU_GROUP_ANDROID_ICON;
            }

            public String getMENU_GROUP_ID() {
                return MENU_GROUP_ID;
            }

            public void setMENU_GROUP_ID(String MENU_GROUP_ID) {
                this.MENU_GROUP_ID = MENU_GROUP_ID;
            }

            public String getMENU_GROUP_IOS_ICON() {
                return MENU_GROUP_IOS_ICON;
            }

            public void setMENU_GROUP_IOS_ICON(String MENU_GROUP_IOS_ICON) {
                this.MENU_GROUP_IOS_ICON = MENU_GROUP_IOS_ICON;
            }

            public String getMENU_GROUP_NAME() {
                return MENU_GROUP_NAME;
            }

            /**
             * Setters here, like those above, overwrite the field without validation. Setting a
             * field to null erases it rather than leaving the old value.
             */
            public void setMENU_GROUP_NAME(String MENU_GROUP_NAME) {
                this.MENU_GROUP_NAME = MENU_GROUP_NAME;
            }
        }
    }
}
