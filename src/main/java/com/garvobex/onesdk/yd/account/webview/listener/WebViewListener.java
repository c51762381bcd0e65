package com.garvobex.onesdk.yd.account.webview.listener;

public interface WebViewListener {
    void onCloseView();
}
