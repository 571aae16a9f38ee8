package com.zenmerix.eagleeye.entity;

/**
 * Plain server reply {"code":1,"msg":"..."}: sendCode, isPingbi, addPositionInfo, moreNewPositionInfo, maketryOut,
 * addFeedback, bindWx, the refund and account calls, and deleteNews (through ApiRetrofit).
 */
public class Codeentity {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
