package com.garvobex.onesdk.yd.account.thirdlogin.wechat.entity;

import com.garvobex.onesdk.yd.pay.eneity.PayResult;

/**
 * Signature for WeChat's QR-code login. result uses the old envelope (200 = ok).
 */
public class WeixinSignature {
    public PayResult result;
    public String noncestr;
    public String timestamp;
    public String signature;

    @Override
    public String toString() {
        return "WeixinSignature{resultCode=" + (result != null ? result.getResultCode() : null)
                + ", noncestr='" + noncestr + "', timestamp='" + timestamp + "', signature='" + signature + "'}";
    }
}
