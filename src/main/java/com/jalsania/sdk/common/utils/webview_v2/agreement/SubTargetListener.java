/*
 * Called on the main thread by BaseJavascriptInterface. When a listener is attached, these three
 * targets never reach the ActionListener.
 */
package com.jalsania.sdk.common.utils.webview_v2.agreement;

import java.util.Map;

/**
 * Targets the page sends to its container rather than to the game.
 */
public interface SubTargetListener {
    void pageCall(boolean disableRotate, String orientation);

    void closeWebView();

    boolean interceptBack(String url, Map<String, Object> params);
}
