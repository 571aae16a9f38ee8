package com.zenmerix.eagleeye.entity;

import java.util.List;

/**
 * Reply of /Newtool/Positioning/queryPositionRecord: {code, msg, data:[{longitude, latitude, placeName, addTime}]},
 * oldest first (addTime yyyy-MM-dd HH:mm:ss, coordinates as decimal text).
 */
public class LocationBean {
    private int code;
    private String msg;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String longitude;
        private String latitude;
        private String placeName;
        private String addTime;

        public String getLongitude() {
            return longitude;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getPlaceName() {
            return placeName;
        }

        public String getAddTime() {
            return addTime;
        }
    }
}
