/*
 * Callback interface with one method per account step. Each method passes a statusCode, and
 * onLogin also passes the user info and a message.
 */
package com.garvobex.onesdk.yd.account.listener;

import com.garvobex.onesdk.yd.account.eneity.BtUserInfo;

/**
 * Results of the account channel, reported to the channel manager. statusCode 0 means success.
 */
public interface BtSdkListener {
    void onInit(int statusCode);

    void onLogin(BtUserInfo userInfo, int statusCode, String msg);

    void onLogout(int statusCode);

    void onPay(int statusCode);

    void onExit(int statusCode);
}
