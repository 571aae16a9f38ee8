package com.zenmerix.eagleeye.entity;

/**
 * Reply of GET /Publicapi/Version/getVersion (ApiService.getversion): the version last set with setVersion.
 * The app only logs it.
 */
public class Versionentity {
    private int code;
    private String msg;
    private String versionCode;
    private String content;

    @Override
    public String toString() {
        return "Versionentity{code=" + code + ", msg=" + msg + ", versionCode=" + versionCode + ", content=" + content + "}";
    }
}
