/*
 * Holds a menu response: CODE and MESSAGE strings plus a single DATABean that describes a menu
 * entry through thirty-four scalar fields and a CHILDREN list of CHILDRENBean. CHILDRENBean
 * repeats the same thirty-four fields under the same names and types, so the tree has two typed
 * levels. Its own CHILDREN list uses a wildcard, so any deeper entries come back as plain objects.
 * Every accessor is a direct field read or write with no checks, copies or conversions. Strings
 * start as null, and MENU_CREATE_TIME, the only primitive, starts as 0.
 */
package com.lordavex.mobile.unicom.jl.rich.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The outer holder only groups the status strings with the one DATABean and adds no logic of its
 * own.
 */
public class SettingBean implements Serializable{

    private String CODE;
    private String MESSAGE;

    /**
     * A single DATABean rather than a list, null until setDATA is called.
     */
    private DATABean DATA;

    public String getCODE() {
        return CODE;
    }

    public void setCODE(String CODE) {
        this.CODE = CODE;
    }

    /**
     * Written on one line but behaves like the other getters: it returns the stored MESSAGE, or
     * null if never set.
     */
    public String getMESSAGE() { return MESSAGE; }

    public void setMESSAGE(String MESSAGE) {
        this.MESSAGE = MESSAGE;
    }

    public DATABean getDATA() {
        return DATA;
    }

    public void setDATA(DATABean DATA) {
        this.DATA = DATA;
    }

    /**
     * Top node of the menu tree. Its fields mirror CHILDRENBean one for one, so code that reads a
     * value at either level calls the same getter name on either type.
     */
    public static class DATABean {
        private String ID;
        private String MENU_ID;
        private String APPID;
        private String MENU_NAME;
        private String MENU_DESC;
        private String MENU_TYPE;
        /**
         * The two iOS and two Android icon fields are independent strings; setting one never fills
         * the others.
         */
        private String IOS_IOCN1;
        private String IOS_IOCN2;
        private String ANDROID_IOCN1;
        private String ANDROID_IOCN2;
        private String MENU_REMARKS;
        /**
         * Kept as a String, so ordering entries by it compares text: "10" sorts before "9" unless
         * the caller parses it to a number first.
         */
        private String MENU_ORD;
        private String MENU_PROPERTY;
        /**
         * Stored as raw text; nothing in this class splits or decodes the parameters.
         */
        private String MENU_PARAMS;
        private String IOS_NATIVE_ID;
        private String ANDROID_NATIVE_ID;
        private String MENU_CODE;
        private String MENU_HTML_URL;
        private String MENU_HTML_OFF_LINE;
        private String MOUDLE_ID;
        /**
         * The only primitive field: an unset value reads as 0, not null, so callers cannot tell an
         * unset time from a stored 0.
         */
        private long MENU_CREATE_TIME;
        private String MENU_CREATE_USER;
        private String MENU_STATE;
        /**
         * This flag, ISSHOWTITLE and ISSHOWIMG are stored as text. Nothing here maps them to
         * booleans, so callers compare the strings themselves.
         */
        private String IS_DELETE;
        private String SETBUBBLENUMURL;
        /**
         * A String like the other numeric-looking fields PRICE, MENU_HEIGHT and
         * MENU_HEIGHT_PERCENT. Any arithmetic needs the caller to parse it, and the value is null
         * when never set.
         */
        private String BUBBLENUM;
        /**
         * Holds a parent id only as text. The CHILDREN list, not this id, is what links nodes
         * inside this bean, and nothing checks that the two agree.
         */
        private String MENU_PARETNTID;
        private String MENU_BG_COLOR;
        private String MENU_HEIGHT_PERCENT;
        private String MENU_HEIGHT;
        private String IS_DESC;
        private String PRICE;
        private String ISSHOWTITLE;
        private String ISSHOWIMG;

        /**
         * Typed list of second-level entries. It is null until setCHILDREN runs, so callers that
         * iterate it must check for null first.
         */
        private List<CHILDRENBean> CHILDREN;

        /**
         * Returns the stored list itself, so adding or removing children through it changes this
         * node.
         */
        public List<CHILDRENBean> getCHILDREN() {
            return CHILDREN;
        }

        /**
         * Stores the caller's list reference as is; later changes the caller makes to that list
         * show up here.
         */
        public void setCHILDREN(List<CHILDRENBean> CHILDREN) {
            this.CHILDREN = CHILDREN;
        }

        /**
         * Second-level node. Its scalar fields match DATABean's in name and type; only its
         * CHILDREN field differs.
         */
        public static class CHILDRENBean {
            private String ID;
            private String MENU_ID;
            private String APPID;
            private String MENU_NAME;
            private String MENU_DESC;
            private String MENU_TYPE;
            private String IOS_IOCN1;
            private String IOS_IOCN2;
            private String ANDROID_IOCN1;
            private String ANDROID_IOCN2;
            private String MENU_REMARKS;
            private String MENU_ORD;
            private String MENU_PROPERTY;
            private String MENU_PARAMS;
            private String IOS_NATIVE_ID;
            private String ANDROID_NATIVE_ID;
            private String MENU_CODE;
            private String MENU_HTML_URL;
            private String MENU_HTML_OFF_LINE;
            private String MOUDLE_ID;
            private long MENU_CREATE_TIME;
            private String MENU_CREATE_USER;
            private String MENU_STATE;
            private String IS_DELETE;
            private String SETBUBBLENUMURL;
            private String BUBBLENUM;
            private String MENU_PARETNTID;
            private String MENU_BG_COLOR;
            private String MENU_HEIGHT_PERCENT;
            private String MENU_HEIGHT;
            private String IS_DESC;
            private String PRICE;
            private String ISSHOWTITLE;
            private String ISSHOWIMG;

            /**
             * Wildcard element type: elements come back as Object, so reading a third level needs
             * a cast, and only null can be added through a List<?> reference.
             */
            private List<?> CHILDREN;

            /**
             * ID and MENU_ID are separate fields; neither accessor reads or writes the other.
             */
            public String getID() {
                return ID;
            }

            public void setID(String ID) {
                this.ID = ID;
            }

            public String getMENU_ID() {
                return MENU_ID;
            }

            public void setMENU_ID(String MENU_ID) {
                this.MENU_ID = MENU_ID;
            }

            public String getAPPID() {
                return APPID;
            }

            public void setAPPID(String APPID) {
                this.APPID = APPID;
            }

            public String getMENU_NAME() {
                return MENU_NAME;
            }

            public void setMENU_NAME(String MENU_NAME) {
                this.MENU_NAME = MENU_NAME;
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

            public String getMENU_REMARKS() {
                return MENU_REMARKS;
            }

            public void setMENU_REMARKS(String MENU_REMARKS) {
                this.MENU_REMARKS = MENU_REMARKS;
            }

            public String getMENU_ORD() {
                return MENU_ORD;
            }

            public void setMENU_ORD(String MENU_ORD) {
                this.MENU_ORD = MENU_ORD;
            }

            public String getMENU_PROPERTY() {
                return MENU_PROPERTY;
            }

            public void setMENU_PROPERTY(String MENU_PROPERTY) {
                this.MENU_PROPERTY = MENU_PROPERTY;
            }

            public String getMENU_PARAMS() {
                return MENU_PARAMS;
            }

            public void setMENU_PARAMS(String MENU_PARAMS) {
                this.MENU_PARAMS = MENU_PARAMS;
            }

            public String getIOS_NATIVE_ID() {
                return IOS_NATIVE_ID;
            }

            public void setIOS_NATIVE_ID(String IOS_NATIVE_ID) {
                this.IOS_NATIVE_ID = IOS_NATIVE_ID;
            }

            public String getANDROID_NATIVE_ID() {
                return ANDROID_NATIVE_ID;
            }

            public void setANDROID_NATIVE_ID(String ANDROID_NATIVE_ID) {
                this.ANDROID_NATIVE_ID = ANDROID_NATIVE_ID;
            }

            public String getMENU_CODE() {
                return MENU_CODE;
            }

            public void setMENU_CODE(String MENU_CODE) {
                this.MENU_CODE = MENU_CODE;
            }

            /**
             * Returns the URL text exactly as stored, with no parsing or checks.
             */
            public String getMENU_HTML_URL() {
                return MENU_HTML_URL;
            }

            public void setMENU_HTML_URL(String MENU_HTML_URL) {
                this.MENU_HTML_URL = MENU_HTML_URL;
            }

            /**
             * Independent of MENU_HTML_URL; setting one leaves the other unchanged.
             */
            public String getMENU_HTML_OFF_LINE() {
                return MENU_HTML_OFF_LINE;
            }

            public void setMENU_HTML_OFF_LINE(String MENU_HTML_OFF_LINE) {
                this.MENU_HTML_OFF_LINE = MENU_HTML_OFF_LINE;
            }

            public String getMOUDLE_ID() {
                return MOUDLE_ID;
            }

            public void setMOUDLE_ID(String MOUDLE_ID) {
                this.MOUDLE_ID = MOUDLE_ID;
            }

            /**
             * Returns 0 when the time was never set, the same as DATABean's field.
             */
            public long getMENU_CREATE_TIME() {
                return MENU_CREATE_TIME;
            }

            /**
             * Takes a primitive long, so a null cannot be stored here.
             */
            public void setMENU_CREATE_TIME(long MENU_CREATE_TIME) {
                this.MENU_CREATE_TIME = MENU_CREATE_TIME;
            }

            public String getMENU_CREATE_USER() {
                return MENU_CREATE_USER;
            }

            public void setMENU_CREATE_USER(String MENU_CREATE_USER) {
                this.MENU_CREATE_USER = MENU_CREATE_USER;
            }

            public String getMENU_STATE() {
                return MENU_STATE;
            }

            public void setMENU_STATE(String MENU_STATE) {
                this.MENU_STATE = MENU_STATE;
            }

            public String getIS_DELETE() {
                return IS_DELETE;
            }

            public void setIS_DELETE(String IS_DELETE) {
                this.IS_DELETE = IS_DELETE;
            }

            public String getSETBUBBLENUMURL() {
                return SETBUBBLENUMURL;
            }

            public void setSETBUBBLENUMURL(String SETBUBBLENUMURL) {
                this.SETBUBBLENUMURL = SETBUBBLENUMURL;
            }

            public String getBUBBLENUM() {
                return BUBBLENUM;
            }

            public void setBUBBLENUM(String BUBBLENUM) {
                this.BUBBLENUM = BUBBLENUM;
            }

            public String getMENU_PARETNTID() {
                return MENU_PARETNTID;
            }

            /**
             * Storing a parent id here does not move this child into any CHILDREN list or remove
             * it from one.
             */
            public void setMENU_PARETNTID(String MENU_PARETNTID) {
                this.MENU_PARETNTID = MENU_PARETNTID;
            }

            public String getMENU_BG_COLOR() {
                return MENU_BG_COLOR;
            }

            public void setMENU_BG_COLOR(String MENU_BG_COLOR) {
                this.MENU_BG_COLOR = MENU_BG_COLOR;
            }

            public String getMENU_HEIGHT_PERCENT() {
                return MENU_HEIGHT_PERCENT;
            }

            public void setMENU_HEIGHT_PERCENT(String MENU_HEIGHT_PERCENT) {
                this.MENU_HEIGHT_PERCENT = MENU_HEIGHT_PERCENT;
            }

            public String getMENU_HEIGHT() {
                return MENU_HEIGHT;
            }

            public void setMENU_HEIGHT(String MENU_HEIGHT) {
                this.MENU_HEIGHT = MENU_HEIGHT;
            }

            public String getIS_DESC() {
                return IS_DESC;
            }

            public void setIS_DESC(String IS_DESC) {
                this.IS_DESC = IS_DESC;
            }

            /**
             * Returns the price text unchanged; for example "9.90" stays the string "9.90" and is
             * never rounded or converted.
             */
            public String getPRICE() {
                return PRICE;
            }

            public void setPRICE(String PRICE) {
                this.PRICE = PRICE;
            }

            public String getISSHOWTITLE() {
                return ISSHOWTITLE;
            }

            public void setISSHOWTITLE(String ISSHOWTITLE) {
                this.ISSHOWTITLE = ISSHOWTITLE;
            }

            public String getISSHOWIMG() {
                return ISSHOWIMG;
            }

            public void setISSHOWIMG(String ISSHOWIMG) {
                this.ISSHOWIMG = ISSHOWIMG;
            }

            /**
             * Returns the wildcard list; see the field for how its elements must be read.
             */
            public List<?> getCHILDREN() {
                return CHILDREN;
            }

            /**
             * Accepts a list of any element type, such as List<CHILDRENBean> or List<String>,
             * without checking its contents.
             */
            public void setCHILDREN(List<?> CHILDREN) {
                this.CHILDREN = CHILDREN;
            }
        }
        /**
         * DATABean's own accessors start here, after the nested class. Like CHILDRENBean's, each
         * one is a plain field read or write.
         */
        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getMENU_ID() {
            return MENU_ID;
        }

        public void setMENU_ID(String MENU_ID) {
            this.MENU_ID = MENU_ID;
        }

        public String getAPPID() {
            return APPID;
        }

        public void setAPPID(String APPID) {
            this.APPID = APPID;
        }

        public String getMENU_NAME() {
            return MENU_NAME;
        }

        public void setMENU_NAME(String MENU_NAME) {
            this.MENU_NAME = MENU_NAME;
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

        public String getMENU_REMARKS() {
            return MENU_REMARKS;
        }

        public void setMENU_REMARKS(String MENU_REMARKS) {
            this.MENU_REMARKS = MENU_REMARKS;
        }

        /**
         * Returns the order as text; comparing two values by it follows string order unless they
         * are parsed first.
         */
        public String getMENU_ORD() {
            return MENU_ORD;
        }

        public void setMENU_ORD(String MENU_ORD) {
            this.MENU_ORD = MENU_ORD;
        }

        public String getMENU_PROPERTY() {
            return MENU_PROPERTY;
        }

        public void setMENU_PROPERTY(String MENU_PROPERTY) {
            this.MENU_PROPERTY = MENU_PROPERTY;
        }

        public String getMENU_PARAMS() {
            return MENU_PARAMS;
        }

        public void setMENU_PARAMS(String MENU_PARAMS) {
            this.MENU_PARAMS = MENU_PARAMS;
        }

        public String getIOS_NATIVE_ID() {
            return IOS_NATIVE_ID;
        }

        public void setIOS_NATIVE_ID(String IOS_NATIVE_ID) {
            this.IOS_NATIVE_ID = IOS_NATIVE_ID;
        }

        public String getANDROID_NATIVE_ID() {
            return ANDROID_NATIVE_ID;
        }

        public void setANDROID_NATIVE_ID(String ANDROID_NATIVE_ID) {
            this.ANDROID_NATIVE_ID = ANDROID_NATIVE_ID;
        }

        public String getMENU_CODE() {
            return MENU_CODE;
        }

        public void setMENU_CODE(String MENU_CODE) {
            this.MENU_CODE = MENU_CODE;
        }

        public String getMENU_HTML_URL() {
            return MENU_HTML_URL;
        }

        public void setMENU_HTML_URL(String MENU_HTML_URL) {
            this.MENU_HTML_URL = MENU_HTML_URL;
        }

        public String getMENU_HTML_OFF_LINE() {
            return MENU_HTML_OFF_LINE;
        }

        public void setMENU_HTML_OFF_LINE(String MENU_HTML_OFF_LINE) {
            this.MENU_HTML_OFF_LINE = MENU_HTML_OFF_LINE;
        }

        public String getMOUDLE_ID() {
            return MOUDLE_ID;
        }

        public void setMOUDLE_ID(String MOUDLE_ID) {
            this.MOUDLE_ID = MOUDLE_ID;
        }

        /**
         * Returns 0 for an unset time, since the field is a primitive long.
         */
        public long getMENU_CREATE_TIME() {
            return MENU_CREATE_TIME;
        }

        public void setMENU_CREATE_TIME(long MENU_CREATE_TIME) {
            this.MENU_CREATE_TIME = MENU_CREATE_TIME;
        }

        public String getMENU_CREATE_USER() {
            return MENU_CREATE_USER;
        }

        public void setMENU_CREATE_USER(String MENU_CREATE_USER) {
            this.MENU_CREATE_USER = MENU_CREATE_USER;
        }

        public String getMENU_STATE() {
            return MENU_STATE;
        }

        public void setMENU_STATE(String MENU_STATE) {
            this.MENU_STATE = MENU_STATE;
        }

        /**
         * Returns the flag text as stored; no deleted entries are filtered out anywhere in this
         * class.
         */
        public String getIS_DELETE() {
            return IS_DELETE;
        }

        public void setIS_DELETE(String IS_DELETE) {
            this.IS_DELETE = IS_DELETE;
        }

        public String getSETBUBBLENUMURL() {
            return SETBUBBLENUMURL;
        }

        public void setSETBUBBLENUMURL(String SETBUBBLENUMURL) {
            this.SETBUBBLENUMURL = SETBUBBLENUMURL;
        }

        public String getBUBBLENUM() {
            return BUBBLENUM;
        }

        public void setBUBBLENUM(String BUBBLENUM) {
            this.BUBBLENUM = BUBBLENUM;
        }

        /**
         * Returns the stored parent id text, which may differ from the node that actually lists
         * this one in its CHILDREN.
         */
        public String getMENU_PARETNTID() {
            return MENU_PARETNTID;
        }

        public void setMENU_PARETNTID(String MENU_PARETNTID) {
            this.MENU_PARETNTID = MENU_PARETNTID;
        }

        public String getMENU_BG_COLOR() {
            return MENU_BG_COLOR;
        }

        public void setMENU_BG_COLOR(String MENU_BG_COLOR) {
            this.MENU_BG_COLOR = MENU_BG_COLOR;
        }

        /**
         * Percentage and absolute height are separate strings; nothing derives one from the other.
         */
        public String getMENU_HEIGHT_PERCENT() {
            return MENU_HEIGHT_PERCENT;
        }

        public void setMENU_HEIGHT_PERCENT(String MENU_HEIGHT_PERCENT) {
            this.MENU_HEIGHT_PERCENT = MENU_HEIGHT_PERCENT;
        }

        public String getMENU_HEIGHT() {
            return MENU_HEIGHT;
        }

        public void setMENU_HEIGHT(String MENU_HEIGHT) {
            this.MENU_HEIGHT = MENU_HEIGHT;
        }

        public String getIS_DESC() {
            return IS_DESC;
        }

        public void setIS_DESC(String IS_DESC) {
            this.IS_DESC = IS_DESC;
        }

        /**
         * Returns the price text unchanged; "9.90" stays "9.90" and is never converted.
         */
        public String getPRICE() {
            return PRICE;
        }

        public void setPRICE(String PRICE) {
            this.PRICE = PRICE;
        }

        public String getISSHOWTITLE() {
            return ISSHOWTITLE;
        }

        public void setISSHOWTITLE(String ISSHOWTITLE) {
            this.ISSHOWTITLE = ISSHOWTITLE;
        }

        /**
         * Last of the flag getters; like IS_DELETE and ISSHOWTITLE it returns raw text, or null
         * when never set.
         */
        public String getISSHOWIMG() {
            return ISSHOWIMG;
        }

        public void setISSHOWIMG(String ISSHOWIMG) {
            this.ISSHOWIMG = ISSHOWIMG;
        }
    }
}
