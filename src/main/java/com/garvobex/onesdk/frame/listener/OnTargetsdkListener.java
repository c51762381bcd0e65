/*
 * A channel implementation reports through these methods, with a success and a failure method for
 * each step and pay split into native and H5 variants.
 */
package com.garvobex.onesdk.frame.listener;

import com.garvobex.onesdk.frame.eneity.base.Args;
import com.garvobex.onesdk.frame.eneity.nettask.SdkLoginCallBack;

/**
 * Results of the channel implementation, handed back to BtSdkBusiness.
 */
public interface OnTargetsdkListener {
    void onInitSuccess();

    void onInitFail(String msg, int code);

    void onLoginSuccess(SdkLoginCallBack loginCallBack, Args args);

    /**
     * Each failure method takes a code, a message and a rawCode; the pay failures also take the
     * order id, which the pay successes take alone.
     */
    void onLoginFail(int code, String msg, int rawCode);

    void onLogoutSuccess();

    void onExitSuccess();

    void onPaySuccess(String orderId);

    void onPayFail(int code, String msg, int rawCode, String orderId);

    void onPaySuccessByH5(String oneServerOrderId);

    void onPayFailByH5(int code, String msg, int rawCode, String orderId);
}
