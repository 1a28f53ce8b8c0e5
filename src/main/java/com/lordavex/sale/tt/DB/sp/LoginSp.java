package com.lordavex.sale.tt.DB.sp;

/**
 * IM登录信息
 */
public class LoginSp {

    /** 一次登录用的身份：登录名、密码和登录后的用户id */
    public static class SpLoginIdentity {
        private String loginName;
        private String pwd;
        private int loginId;

        public SpLoginIdentity(String loginName, String pwd, int loginId) {
            this.loginName = loginName;
            this.pwd = pwd;
            this.loginId = loginId;
        }

        public String getLoginName() {
            return loginName;
        }

        public String getPwd() {
            return pwd;
        }

        public int getLoginId() {
            return loginId;
        }

        @Override
        public String toString() {
            return "SpLoginIdentity{loginName='" + loginName + "', loginId=" + loginId + "}";
        }
    }
}
