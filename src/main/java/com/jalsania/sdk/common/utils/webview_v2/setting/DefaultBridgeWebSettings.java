/*
 * Applies the bridge's standard settings: scripts and DOM storage on, pages scaled to fit the view
 * width, file access off, media playback without a user gesture, and normal HTTP cache rules.
 */
package com.jalsania.sdk.common.utils.webview_v2.setting;

import android.webkit.WebSettings;
import android.webkit.WebView;

public class DefaultBridgeWebSettings implements BridgeWebSettings {
    @Override
    public BridgeWebSettings toSetting(WebView view) {
        WebSettings settings = view.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAllowFileAccess(false);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        return this;
    }
}
