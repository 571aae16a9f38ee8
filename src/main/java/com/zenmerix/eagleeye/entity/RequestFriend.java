package com.zenmerix.eagleeye.entity;

/**
 * Reply of the friend calls: /Newtool/Positioning/requestTwoFriend, agreeApply, deleteFriend, editFriendInfo.
 */
public class RequestFriend {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
