package com.zenmerix.eagleeye.entity;

/**
 * Reply of /Publicapi/Payzfb/createOrder: {code, msg, orderString} (the signed order text for Alipay's PayTask).
 */
public class Alipayentity {
    private int code;
    private String msg;
    private String orderString;

    public int getCode() {
        return code;
    }

    public String getOrderString() {
        return orderString;
    }
}
