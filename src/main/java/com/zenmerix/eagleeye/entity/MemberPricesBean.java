/*
 * Holds the membership plans in the shape the screen needs: two top-level flags for whether WeChat
 * and Alipay pay are offered, and a list with one PersonalvipBean per plan carrying both channels'
 * data. Values come only through the constructors and there are no setters, so a changed price
 * list means building a new object.
 */
package com.zenmerix.eagleeye.entity;

import java.util.List;

/**
 * The plans shown on the membership screen, built by MembersActivity from MemberPricessBean (one PersonalvipBean
 * per plan, joining its WeChat and Alipay entries). Not parsed from JSON.
 */
public class MemberPricesBean {
    /**
     * Screen-level channel flags, kept apart from the per-plan flags in PersonalvipBean.
     */
    private boolean wxStatus;
    private boolean zfbStatus;
    private List<PersonalvipBean> personalvip;

    public MemberPricesBean(boolean wxStatus, boolean zfbStatus, List<PersonalvipBean> personalvip) {
        this.wxStatus = wxStatus;
        this.zfbStatus = zfbStatus;
        this.personalvip = personalvip;
    }

    public boolean isWxStatus() {
        return wxStatus;
    }

    public boolean isZfbStatus() {
        return zfbStatus;
    }

    public List<PersonalvipBean> getPersonalvip() {
        return personalvip;
    }

    public static class PersonalvipBean {
        private boolean zfbStatus;
        private boolean wxStatus;
        private String id;
        private String price;
        private String wxprice;
        private String originalPrice;
        private String day;
        private String datePrice;
        private String name;
        private String description;
        /**
         * vtype has no constructor argument, so every instance built here returns 0 from getVtype.
         */
        private int vtype;

        /**
         * The argument order is zfbStatus before wxStatus, the reverse of the outer constructor's
         * wxStatus before zfbStatus, so swapping them at a call site silently swaps the channels
         * without a compile error.
         */
        public PersonalvipBean(boolean zfbStatus, boolean wxStatus, String id, String price, String wxprice,
                               String originalPrice, String day, String datePrice, String name, String description) {
            this.zfbStatus = zfbStatus;
            this.wxStatus = wxStatus;
            this.id = id;
            this.price = price;
            this.wxprice = wxprice;
            this.originalPrice = originalPrice;
            this.day = day;
            this.datePrice = datePrice;
            this.name = name;
            this.description = description;
        }

        public boolean isZfbStatus() {
            return zfbStatus;
        }

        public boolean isWxStatus() {
            return wxStatus;
        }

        public String getId() {
            return id;
        }

        public String getPrice() {
            return price;
        }

        public String getWxprice() {
            return wxprice;
        }

        public String getOriginalPrice() {
            return originalPrice;
        }

        public String getDay() {
            return day;
        }

        public String getDatePrice() {
            return datePrice;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public int getVtype() {
            return vtype;
        }
    }
}
