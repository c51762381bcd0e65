package com.garvobex.onesdk.yd.account.onekeylogin.entity;

/**
 * Result of the carrier login page: statusCode 0 with a token, -1 otherwise.
 */
public class OneKeyLoginResult {
    private int code;
    private String loginToken;
    private int statusCode;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    @Override
    public String toString() {
        return "OneKeyLoginResult{code=" + code + ", loginToken='" + loginToken + "', statusCode=" + statusCode + "}";
    }
}
