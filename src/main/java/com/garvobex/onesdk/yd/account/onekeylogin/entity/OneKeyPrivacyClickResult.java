package com.garvobex.onesdk.yd.account.onekeylogin.entity;

/**
 * Protocol link tapped on the carrier login page.
 */
public class OneKeyPrivacyClickResult {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
