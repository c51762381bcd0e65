/*
 * The game implements these five callbacks: onLogin takes a LoginResultInfo, and the other four
 * take a code and a message.
 */
package com.garvobex.onesdk.frame.listener;

import com.garvobex.onesdk.frame.eneity.sdk.LoginResultInfo;

/**
 * The game's callbacks. Code 0 means success for init, logout, exit and pay.
 */
public interface OnSDKListener {
    void onInit(int code, String msg);

    /**
     * onLogin puts its code after the result, the reverse of the order the other callbacks use.
     */
    void onLogin(LoginResultInfo loginResult, int code);

    void onLogout(int code, String msg);

    void onExit(int code, String msg);

    void onPay(int code, String msg);
}
