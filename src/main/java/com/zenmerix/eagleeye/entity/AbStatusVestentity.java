/*
 * Holds the feature-flag reply as Gson fills it; only info has a getter. InfoBean has one field
 * per flag key, typed boolean or StatusBean according to whether that flag carries a text, so each
 * field's type must match the JSON shape of its key or Gson raises an error. Missing boolean keys
 * read as false and missing object keys read as null, so callers must null-check every StatusBean
 * getter.
 */
package com.zenmerix.eagleeye.entity;

/**
 * Reply of /Newtool/Onoff/getOnAbStatus, the feature flags: {code, msg, info:{quanju, c001:{status, instructions},
 * ..., c101: true, ...}}. quanju false turns every flag off. Flags with a text are objects (StatusBean), the others
 * plain booleans; texts in the keyed form {"all-a": "...", "all-b": "...", "<channel>": "..."} are read by
 * WelcomeActivity.getstr.
 */
public class AbStatusVestentity {
    private int code;
    private String msg;
    /**
     * Stays null when the reply has no info key, and getInfo then returns null.
     */
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        /**
         * Reads as false when the key is absent from the reply.
         */
        private boolean quanju;
        /**
         * Like every StatusBean field below, it stays null when its key is missing.
         */
        private StatusBean c001;
        private StatusBean c002;
        private StatusBean c003;
        /**
         * Like every boolean flag here, a missing key leaves it false.
         */
        private boolean c101;
        private boolean c102;
        private StatusBean c201;
        private StatusBean c202;
        private StatusBean c203;
        private StatusBean c204;
        private boolean c205;
        private StatusBean c206;
        private StatusBean c207;
        private StatusBean c301;
        private StatusBean c302;
        private boolean c303;
        private boolean c304;
        private boolean c305;
        private boolean c306;
        private StatusBean c351;
        private StatusBean c352;
        private StatusBean c361;
        private StatusBean c362;
        private StatusBean c363;
        private StatusBean c701;
        private boolean c702;
        private StatusBean c703;
        private StatusBean c801;
        private StatusBean c802;
        private StatusBean c803;
        private StatusBean c804;
        private StatusBean c805;
        private boolean c806;
        private StatusBean c807;
        private boolean c999;
        private StatusBean c1001;
        private StatusBean c1002;

        public boolean isQuanju() {
            return quanju;
        }

        public StatusBean getC001() {
            return c001;
        }

        public StatusBean getC002() {
            return c002;
        }

        public StatusBean getC003() {
            return c003;
        }

        public boolean isC101() {
            return c101;
        }

        public boolean isC102() {
            return c102;
        }

        public StatusBean getC201() {
            return c201;
        }

        public StatusBean getC202() {
            return c202;
        }

        public StatusBean getC203() {
            return c203;
        }

        public StatusBean getC204() {
            return c204;
        }

        public boolean isC205() {
            return c205;
        }

        public StatusBean getC206() {
            return c206;
        }

        public StatusBean getC207() {
            return c207;
        }

        public StatusBean getC301() {
            return c301;
        }

        public StatusBean getC302() {
            return c302;
        }

        public boolean isC303() {
            return c303;
        }

        public boolean isC304() {
            return c304;
        }

        public boolean isC305() {
            return c305;
        }

        public boolean isC306() {
            return c306;
        }

        public StatusBean getC351() {
            return c351;
        }

        public StatusBean getC352() {
            return c352;
        }

        public StatusBean getC361() {
            return c361;
        }

        public StatusBean getC362() {
            return c362;
        }

        public StatusBean getC363() {
            return c363;
        }

        public StatusBean getC701() {
            return c701;
        }

        public boolean isC702() {
            return c702;
        }

        public StatusBean getC703() {
            return c703;
        }

        public StatusBean getC801() {
            return c801;
        }

        public StatusBean getC802() {
            return c802;
        }

        public StatusBean getC803() {
            return c803;
        }

        public StatusBean getC804() {
            return c804;
        }

        public StatusBean getC805() {
            return c805;
        }

        public boolean isC806() {
            return c806;
        }

        public StatusBean getC807() {
            return c807;
        }

        public boolean isC999() {
            return c999;
        }

        public StatusBean getC1001() {
            return c1001;
        }

        public StatusBean getC1002() {
            return c1002;
        }
    }

    /** One flag with its text. */
    public static class StatusBean {
        /**
         * Reads as false when the key is missing; instructions stays null in that case.
         */
        private boolean status;
        private String instructions;

        public boolean isStatus() {
            return status;
        }

        public String getInstructions() {
            return instructions;
        }
    }
}
