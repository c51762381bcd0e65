/*
 * Adapts the WebView client callbacks to a WebViewClientListener, so a screen can react to page
 * events without subclassing WebViewClient. Page start, page finish and resource loads run the
 * WebViewClient default first and then the listener. The decision callbacks ask the listener first
 * and fall back to the default. The error callbacks and form resubmission go to the listener
 * alone, without the default handling.
 */
package com.garvobex.onesdk.frame.webview;

import android.graphics.Bitmap;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garvobex.onesdk.frame.webview.listener.WebViewClientListener;

/**
 * Hands every callback to a WebViewClientListener; where it answers null, the default applies.
 */
public class BtWebViewClient extends WebViewClient {
    /**
     * Every callback dereferences this without a check, so the constructor must receive a non-null
     * listener.
     */
    private final WebViewClientListener listener;

    public BtWebViewClient(WebViewClientListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        listener.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        listener.onPageFinished(view, url);
    }

    @Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
        // super is not called, so the listener alone must send either resend or dontResend; if it
        // sends neither, the form submission is left waiting.
        listener.onFormResubmission(view, dontResend, resend);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        listener.onLoadResource(view, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        WebResourceResponse response = listener.shouldInterceptRequest(view, request);
        // A response from the listener, such as a locally built page, replaces the network load;
        // null lets the WebView fetch the resource itself.
        return response != null ? response : super.shouldInterceptRequest(view, request);
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        Boolean result = listener.shouldOverrideKeyEvent(view, event);
        return result != null ? result : super.shouldOverrideKeyEvent(view, event);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Boolean result = listener.shouldOverrideUrlLoading(view, request);
        // true means the app has handled the URL and the WebView does not load it; false loads it
        // in place. The String overload below follows the same rule.
        return result != null ? result : super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Boolean result = listener.shouldOverrideUrlLoading(view, url);
        return result != null ? result : super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // With no super call, the default error handling is skipped, and the listener decides
        // what, if anything, to show for a failed load.
        listener.onReceivedError(view, request, error);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        listener.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        listener.onReceivedHttpError(view, request, errorResponse);
    }
}
