/*
 * Three outcomes: onSuccess carries the logged-in user, while onFailed and onCancel carry nothing.
 */
package com.garvobex.onesdk.yd.account.nativelogin.listener;

import com.garvobex.onesdk.yd.account.eneity.BtUserInfo;

/**
 * Outcome of the native login flow.
 */
public interface NativeLoginListener {
    void onSuccess(BtUserInfo userInfo);

    void onFailed();

    void onCancel();
}
