/*
 * Holds this user's refund applications: the outer object gives the status code and message, and
 * each DataBean is one application with its order number, reason, contact phone, category, state
 * text, handling reply, time and attached image URLs.
 */
package com.zenmerix.eagleeye.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of /Newtool/Positioning/myApplyRefund: {code, msg, data:[{orderNumber, reason, accountPhone, refundclassify,
 * stateName, handlingContent, addTime, secondaryImages:[url...]}]}, this user's refund applications
 * (refundclassify "1"-"3", stateName 等待处理 / 申请通过 / 申请驳回).
 */
public class Refundentity {
    private int code;
    private String msg;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Serializable lets one application be put whole into an Intent or Bundle extra; any field
     * added later needs a serializable type too, or writing the object fails.
     */
    public static class DataBean implements Serializable {
        private String orderNumber;
        private String reason;
        private String accountPhone;
        private String refundclassify;
        private String stateName;
        private String handlingContent;
        private String addTime;
        /**
         * URLs of the pictures attached to the application, one string each.
         */
        private List<String> secondaryImages;

        public String getOrderNumber() {
            return orderNumber;
        }

        public String getReason() {
            return reason;
        }

        public String getAccountPhone() {
            return accountPhone;
        }

        public String getRefundclassify() {
            return refundclassify;
        }

        public String getStateName() {
            return stateName;
        }

        public String getHandlingContent() {
            return handlingContent;
        }

        public String getAddTime() {
            return addTime;
        }

        public List<String> getSecondaryImages() {
            return secondaryImages;
        }
    }
}
