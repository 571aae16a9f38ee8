package com.zenmerix.eagleeye.entity;

/**
 * Second EventBus message type, posted sticky by login ("permissions") for the main screen.
 */
public class FirstsEvent {
    private String msg;

    public FirstsEvent(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
