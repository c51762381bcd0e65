/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.opensdk): a request to the WeChat app. Not the real SDK.
 */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public String transaction;
    public String openId;

    public abstract int getType();

    public boolean checkArgs() {
        return true;
    }

    /**
     * The stand-in WeChat app's answer to this request; null lets the app answer with a plain
     * response of this type (errCode given, or the user's cancel when none is set).
     */
    public BaseResp standInAnswer(Integer errCode) {
        return null;
    }
}
