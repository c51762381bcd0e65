package com.garvobex.onesdk.yd.account.onekeylogin.entity;

import com.garvobex.onesdk.yd.account.nativelogin.entity.BaseReqData;

/**
 * One-key login body: the carrier's access token.
 */
public class OneKeyLoginReqData extends BaseReqData {
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
