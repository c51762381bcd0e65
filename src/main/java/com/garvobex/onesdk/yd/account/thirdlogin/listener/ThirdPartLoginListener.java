package com.garvobex.onesdk.yd.account.thirdlogin.listener;

import com.garvobex.onesdk.yd.account.thirdlogin.entity.ThirdPartLogin;

/**
 * Result of a provider's sign-in (QQ, WeChat, Weibo, TapTap).
 */
public interface ThirdPartLoginListener {
    void notifyLoginResult(ThirdPartLogin loginData);
}
