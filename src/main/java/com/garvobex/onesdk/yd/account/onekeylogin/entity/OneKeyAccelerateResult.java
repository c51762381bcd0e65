/*
 * code is a String here, unlike the int codes of OneKeyLoginEnv, so compare it with equals and not
 * as a number.
 */
package com.garvobex.onesdk.yd.account.onekeylogin.entity;

/**
 * Failure answer of the login page pre-fetch.
 */
public class OneKeyAccelerateResult {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
