package com.zenmerix.eagleeye.entity;

import java.util.List;

/**
 * Reply of /Publicapi/Goods/getGoosInfo: {code, msg, info:[{id, goodsName, description, price, yuanPrice,
 * huiyuanDays, quanZhong, payType}]}, one entry per plan and pay channel (payType "wx" or "zfb"); prices are decimal
 * text, huiyuanDays and quanZhong (sort weight) integer text.
 */
public class MemberPricessBean {
    private int code;
    private String msg;
    private List<InfoBean> info;

    public int getCode() {
        return code;
    }

    public List<InfoBean> getInfo() {
        return info;
    }

    public static class InfoBean {
        private String id;
        private String goodsName;
        private String description;
        private String price;
        private String yuanPrice;
        private String huiyuanDays;
        private String quanZhong;
        private String payType;

        public String getId() {
            return id;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getDescription() {
            return description;
        }

        public String getPrice() {
            return price;
        }

        public String getYuanPrice() {
            return yuanPrice;
        }

        public String getHuiyuanDays() {
            return huiyuanDays;
        }

        public String getQuanZhong() {
            return quanZhong;
        }

        public String getPayType() {
            return payType;
        }
    }
}
