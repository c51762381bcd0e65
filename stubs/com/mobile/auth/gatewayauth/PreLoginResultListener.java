// Stand-in for the one-key (carrier gateway) login SDK: pre-fetch callbacks. Not the real SDK.
package com.mobile.auth.gatewayauth;

public interface PreLoginResultListener {
    void onTokenSuccess(String vendor);

    void onTokenFailed(String vendor, String ret);
}
