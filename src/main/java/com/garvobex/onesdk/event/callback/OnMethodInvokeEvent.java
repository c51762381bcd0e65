/*
 * Immutable bus event naming the SDK and the method that ran. The call's parameters are already
 * flattened into one string, and all three fields are fixed at construction.
 */
package com.garvobex.onesdk.event.callback;

/**
 * A third-party SDK method was called.
 */
public class OnMethodInvokeEvent {
    private final String sdk;
    private final String method;
    private final String params;

    public OnMethodInvokeEvent(String sdk, String method, String params) {
        this.sdk = sdk;
        this.method = method;
        this.params = params;
    }

    public String getSdk() {
        return sdk;
    }

    public String getMethod() {
        return method;
    }

    public String getParams() {
        return params;
    }
}
