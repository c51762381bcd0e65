/*
 * Holds two separate numbers. code has no values defined in this class. A new object has both at
 * 0, which reads as ready until statusCode is set.
 */
package com.garvobex.onesdk.yd.account.onekeylogin.entity;

/**
 * Result of the environment check: statusCode 0 ready, -1 check failed, -2 pre-fetch failed.
 */
public class OneKeyLoginEnv {
    private int code;
    private int statusCode;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    @Override
    public String toString() {
        return "OneKeyLoginEnv{code=" + code + ", statusCode=" + statusCode + "}";
    }
}
