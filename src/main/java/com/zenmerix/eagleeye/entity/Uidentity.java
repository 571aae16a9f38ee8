package com.zenmerix.eagleeye.entity;

/**
 * Reply of /Publicapi/User/getUid: the user id of a phone number, used as toUserId of a WebSocket frame.
 */
public class Uidentity {
    private int uid;

    public int getUid() {
        return uid;
    }
}
