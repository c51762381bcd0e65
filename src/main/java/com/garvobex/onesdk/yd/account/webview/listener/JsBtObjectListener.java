package com.garvobex.onesdk.yd.account.webview.listener;

import com.garvobex.onesdk.yd.account.webview.entity.JsClientCallbackResult;

/**
 * What the web bridge asks of the page that hosts it.
 */
public interface JsBtObjectListener {
    void jsCall();

    void close();

    void onGuestUpgradeAccount(String json);

    void onRealNameAuthentication(String json);

    void showWebPage();

    void reopen();

    void runJavascript(String js);

    void jsClientCallback(JsClientCallbackResult result);
}
