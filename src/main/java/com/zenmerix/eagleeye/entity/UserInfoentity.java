/*
 * Carries the logged-in user's profile; callers check code and then read info for name, avatar,
 * account, contact phone, membership type, invitation link and the member-until and registration
 * times.
 */
package com.zenmerix.eagleeye.entity;

/**
 * Reply of /Newtool/Wtypro/obtainUserInfo: {code, msg, info:{id, nickname, headTmg, account, phone (Base64),
 * testing, invitationUrl, vtype, dueTime, regTime}} (times yyyy-MM-dd HH:mm:ss, dueTime empty when never a member).
 */
public class UserInfoentity {
    private int code;
    private String msg;
    private InfoBean info;

    public int getCode() {
        return code;
    }

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String id;
        private String nickname;
        private String headTmg;
        private String account;
        /**
         * The phone arrives Base64-encoded, so decode it before showing or comparing it.
         */
        private String phone;
        private String testing;
        private String invitationUrl;
        private int vtype;
        /**
         * Empty for a user who was never a member, so test for emptiness before parsing it as
         * yyyy-MM-dd HH:mm:ss.
         */
        private String dueTime;
        private String regTime;

        public String getId() {
            return id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getHeadTmg() {
            return headTmg;
        }

        public String getAccount() {
            return account;
        }

        public String getPhone() {
            return phone;
        }

        public String getTesting() {
            return testing;
        }

        public String getInvitationUrl() {
            return invitationUrl;
        }

        public int getVtype() {
            return vtype;
        }

        public String getDueTime() {
            return dueTime;
        }

        public String getRegTime() {
            return regTime;
        }
    }
}
