package com.garvobex.onesdk.yd.account.webview.entity;

/**
 * Result handed to the page's clientCallback as JSON.
 */
public class JsClientCallbackResult {
    public String action;
    public int code;
    public String msg;
    public String data;
}
