package com.zenmerix.eagleeye.entity;

import java.util.List;

/**
 * Reply of /Newtool/Positioning/myMessage: {code, msg, data:[{messageid, content, addTime, state}]}, this user's
 * friend requests (state 0 pending, 1 agreed, 2 refused).
 */
public class MessageBean {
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
        private String messageid;
        private String content;
        private String addTime;
        private int state;

        public String getMessageid() {
            return messageid;
        }

        public String getContent() {
            return content;
        }

        public String getAddTime() {
            return addTime;
        }

        public int getState() {
            return state;
        }
    }
}
