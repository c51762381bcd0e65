/*
 * A pluggable WebView configuration that BridgeWebViewBuilder applies once to each new view.
 */
package com.jalsania.sdk.common.utils.webview_v2.setting;

import android.webkit.WebView;

public interface BridgeWebSettings {
    BridgeWebSettings toSetting(WebView view);
}
