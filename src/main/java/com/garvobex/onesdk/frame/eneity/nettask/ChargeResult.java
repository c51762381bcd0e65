/*
 * Answer of OneSdkServerTask.createOrder, parsed by Gson; extData stays null when the server sends
 * none.
 */
package com.garvobex.onesdk.frame.eneity.nettask;

import com.garvobex.onesdk.frame.eneity.base.Args;

/**
 * The OneSDK server's order: errorCode 0 means created. extData carries the channel's pay
 * arguments (arg1 partner id, arg2 timestamp, arg3 sign).
 */
public class ChargeResult {
    public int errorCode;
    public String errorMessage;
    public String orderId;
    public String notifyUrl;
    public Args extData;
}
