/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.opensdk.diffdev): QR-code sign-in on another device. Not the real SDK.
 */
package com.tencent.mm.opensdk.diffdev;

public interface IDiffDevOAuth {
    boolean auth(String appId, String scope, String noncestr, String timestamp, String signature, OAuthListener listener);

    boolean stopAuth();

    void removeAllListeners();

    void detach();
}
