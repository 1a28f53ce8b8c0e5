/*
 * Wraps a response listing roles: a CODE and MESSAGE around a list of DATABean, each only a ROLEID
 * and ROLENAME string pair. Both types are mutable Serializable holders whose getters return
 * stored references, and all fields stay null until set.
 */
package com.lordavex.mobile.unicom.jl.rich.bean;

import java.io.Serializable;
import java.util.List;

public class MyRoleInFoForTypeOneOrTwoBean implements Serializable {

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

    public List<DATABean> getDATA() {
        return DATA;
    }

    public void setDATA(List<DATABean> DATA) {
        this.DATA = DATA;
    }

    /**
     * Defines no equals or hashCode, so two roles with the same ROLEID are still distinct to a Set
     * or to contains().
     */
    public static class DATABean implements Serializable {

        private String ROLEID;
        private String ROLENAME;

        public String getROLEID() {
            return ROLEID;
        }

        public void setROLEID(String ROLEID) {
            this.ROLEID = ROLEID;
        }

        public String getROLENAME() {
            return ROLENAME;
        }

        public void setROLENAME(String ROLENAME) {
            this.ROLENAME = ROLENAME;
        }
    }
}
