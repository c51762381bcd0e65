package com.jalsania.sdk.common.utils.webview_v2;

import android.webkit.WebChromeClient;

/**
 * The bridge's chrome client; callers override what they need (progress, file chooser).
 */
public class DefaultBridgeWebChromeClient extends WebChromeClient {
}
