/*
 * Keeps http and https navigation inside the WebView and sends any other scheme, such as tel:, to
 * an app through an ACTION_VIEW intent.
 */
package com.jalsania.sdk.common.utils.webview_v2;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

/**
 * Loads http(s) links in the view and hands every other scheme to lastInterceptUrl.
 */
public class DefaultBridgeWebViewClient extends android.webkit.WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
            // false lets the WebView load the page itself.
            return false;
        }
        return lastInterceptUrl(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // The request-based overload, used from API 24, funnels into the string one so both follow
        // one rule.
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    /**
     * A non-http(s) URL: opened by the app that handles it, if any. Returns true (handled).
     */
    public boolean lastInterceptUrl(WebView view, String url) {
        if (url == null) {
            return true;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Checking resolveActivity first avoids ActivityNotFoundException. An unhandled link is
        // only logged but still reported handled, so the WebView never tries to load it.
        if (view.getContext().getPackageManager().resolveActivity(intent, 0) != null) {
            view.getContext().startActivity(intent);
        } else {
            Log.d(BridgeWebView.TAG, "no app for " + url);
        }
        return true;
    }
}
