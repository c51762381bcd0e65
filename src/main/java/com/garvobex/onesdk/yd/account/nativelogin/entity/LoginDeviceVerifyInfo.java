/*
 * Mutable bean for a device check result.
 */
package com.garvobex.onesdk.yd.account.nativelogin.entity;

/**
 * Device check of a login: code -1 or 0 passes, any other code shows errorMsg.
 */
public class LoginDeviceVerifyInfo {
    /**
     * Starts at -1, so an object whose code is never set counts as passing under the rule above.
     */
    private int code = -1;
    private String errorMsg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
