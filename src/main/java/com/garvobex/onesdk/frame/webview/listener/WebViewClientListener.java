/*
 * Every method is abstract, so an implementer must supply all of them even if it cares about only
 * one. The String overloads of shouldOverrideUrlLoading and onReceivedError are the ones older
 * WebView versions call, so both forms of each need handling.
 */
package com.garvobex.onesdk.frame.webview.listener;

import android.graphics.Bitmap;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

/**
 * WebViewClient callbacks handed on by BtWebViewClient. A null Boolean or response means
 * "not handled": the WebView's default applies.
 */
public interface WebViewClientListener {
    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onPageFinished(WebView view, String url);

    void onFormResubmission(WebView view, Message dontResend, Message resend);

    void onLoadResource(WebView view, String url);

    /**
     * WebView calls this on a background thread, not the UI thread, so implementations must not
     * touch views here.
     */
    WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request);

    Boolean shouldOverrideKeyEvent(WebView view, KeyEvent event);

    Boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request);

    Boolean shouldOverrideUrlLoading(WebView view, String url);

    void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error);

    void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

    void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse);
}
