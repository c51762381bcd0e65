/*
 * Holds the code and message of a reply; isSuccess compares the code with CODE_SUCCESS.
 */
package com.garvobex.onesdk.yd.account.nativelogin.entity;

/**
 * Result block of the account server's replies; code 1 means success.
 */
public class BaseResultCode {
    public static final int CODE_SUCCESS = 1;

    /**
     * An int defaults to 0, so a reply without a code reads as not successful.
     */
    private int code;
    private String msg;

    /**
     * Example: code 1 gives true; code 0 or any other code gives false.
     */
    public boolean isSuccess() {
        return code == CODE_SUCCESS;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "BaseResultCode{code=" + code + ", msg='" + msg + "'}";
    }
}
