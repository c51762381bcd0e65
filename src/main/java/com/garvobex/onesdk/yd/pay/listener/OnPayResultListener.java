package com.garvobex.onesdk.yd.pay.listener;

public interface OnPayResultListener {
    void onSuccess(String msg);

    void onFail(String msg, int statusCode);
}
