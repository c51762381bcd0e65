package com.garvobex.onesdk.yd.account.thirdlogin.qq.entity;

/**
 * QQ's login answer.
 */
public class QQLoginResult {
    public String openid;
    public String access_token;
    public String expires_in;
}
