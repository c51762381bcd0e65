package com.garvobex.onesdk.yd.pay.sdkInterface;

/**
 * A channel's answer: 0 paid, -35 or -2 cancelled, anything else failed.
 */
public interface SdkPayInterface {
    void onPayResult(int code);
}
