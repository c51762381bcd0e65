/*
 * Base for reply beans such as UserProfileRespData and LoginPropertiesRespData, which all share
 * this result code.
 */
package com.garvobex.onesdk.yd.account.nativelogin.entity;

/**
 * Envelope of the account server's replies.
 */
public class BaseRespData {
    private BaseResultCode resultCode;

    public BaseResultCode getResultCode() {
        return resultCode;
    }

    public void setResultCode(BaseResultCode resultCode) {
        this.resultCode = resultCode;
    }
}
