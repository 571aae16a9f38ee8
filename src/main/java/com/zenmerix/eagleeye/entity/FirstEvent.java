package com.zenmerix.eagleeye.entity;

/**
 * EventBus message between screens; the text says what to do ("permissions", "MyFragment", ...).
 */
public class FirstEvent {
    private String msg;

    public FirstEvent(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
