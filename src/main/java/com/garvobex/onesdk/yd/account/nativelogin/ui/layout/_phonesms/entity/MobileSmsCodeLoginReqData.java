/*
 * Login request of the SMS-code path: an account plus the code from the message, which a
 * GetSmsCodeReqData request asks for beforehand.
 */
package com.garvobex.onesdk.yd.account.nativelogin.ui.layout._phonesms.entity;

import com.garvobex.onesdk.yd.account.nativelogin.entity.BaseReqData;

public class MobileSmsCodeLoginReqData extends BaseReqData {
    private String account;
    private String mobileCaptcha;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getMobileCaptcha() {
        return mobileCaptcha;
    }

    public void setMobileCaptcha(String mobileCaptcha) {
        this.mobileCaptcha = mobileCaptcha;
    }
}
