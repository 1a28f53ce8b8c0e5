/*
 * Holds a response of CODE and MESSAGE strings and a list of DATABean entries, each with four
 * strings for app id, notice id, URL info and notice name. Setters store references as given and
 * getters return them unchanged, so fields stay null until set and nothing is validated.
 */
package com.lordavex.mobile.unicom.jl.rich.bean;

import java.io.Serializable;
import java.util.List;

public class NoticeBean implements Serializable{

    private String CODE;
    private String MESSAGE;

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
     * Returns the same list passed to setDATA, so edits through it are seen by every holder of
     * this bean.
     */
    public List<DATABean> getDATA() {
        return DATA;
    }

    public void setDATA(List<DATABean> DATA) {
        this.DATA = DATA;
    }

    /**
     * Serializable like the outer class, so a NoticeBean whose DATA list uses a serializable list
     * implementation can be serialized as a whole.
     */
    public static class DATABean implements Serializable{
        private String APP_ID;
        private String NOTICE_ID;
        private String URL_INFO;
        private String NOTICE_NAME;

        public String getAPP_ID() {
            return APP_ID;
        }

        public void setAPP_ID(String APP_ID) {
            this.APP_ID = APP_ID;
        }

        public String getNOTICE_ID() {
            return NOTICE_ID;
        }

        public void setNOTICE_ID(String NOTICE_ID) {
            this.NOTICE_ID = NOTICE_ID;
        }

        public String getURL_INFO() {
            return URL_INFO;
        }

        public void setURL_INFO(String URL_INFO) {
            this.URL_INFO = URL_INFO;
        }

        public String getNOTICE_NAME() {
            return NOTICE_NAME;
        }

        public void setNOTICE_NAME(String NOTICE_NAME) {
            this.NOTICE_NAME = NOTICE_NAME;
        }
    }
}
