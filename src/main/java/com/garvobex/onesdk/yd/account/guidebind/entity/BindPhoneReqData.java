/*
 * Request body for binding a phone. It carries the game id and operate params from BaseReqData,
 * plus the mobile number, the SMS code, the account and its token.
 */
package com.garvobex.onesdk.yd.account.guidebind.entity;

import com.garvobex.onesdk.yd.account.nativelogin.entity.BaseReqData;

/**
 * Body of the bind-phone requests; mobileCaptcha is left null when asking for the code.
 */
public class BindPhoneReqData extends BaseReqData {
    private String mobile;
    private String mobileCaptcha;
    /**
     * Account name of the logged-in user; it is sent together with that account's token below.
     */
    private String account;
    private String token;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMobileCaptcha() {
        return mobileCaptcha;
    }

    public void setMobileCaptcha(String mobileCaptcha) {
        this.mobileCaptcha = mobileCaptcha;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
