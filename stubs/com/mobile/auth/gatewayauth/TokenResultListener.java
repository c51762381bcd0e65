// Stand-in for the one-key (carrier gateway) login SDK: token and page callbacks as JSON. Not the real SDK.
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
