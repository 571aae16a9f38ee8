package com.zenmerix.eagleeye.entity;

/**
 * The object inside the IP lookup's answer (ip_url): {"cip": "...", "cid": "...", "cname": "..."}.
 */
public class Cityentity {
    private String cip;
    private String cname;

    public String getCip() {
        return cip;
    }

    public String getCname() {
        return cname;
    }
}
