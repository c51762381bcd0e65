/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.opensdk.diffdev): QR-code sign-in callbacks. Not the real SDK.
 */
package com.tencent.mm.opensdk.diffdev;

public interface OAuthListener {
    void onAuthGotQrcode(String qrcodeImgPath, byte[] imgBuf);

    void onQrcodeScanned();

    void onAuthFinish(OAuthErrCode errCode, String authCode);
}
