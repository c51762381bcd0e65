/*
 * login.data means the token for QQ and Weibo but the code for WeChat, while login.key gives the
 * open id. Each getter returns null for any type it does not cover, so a TapTap result yields null
 * from all three.
 */
package com.garvobex.onesdk.yd.account.nativelogin.ui.layout._thirdlogin.util;

import com.garvobex.onesdk.yd.account.thirdlogin.entity.ThirdPartLogin;

/**
 * Picks the request fields out of a provider result: WeChat sends its auth code, QQ and Weibo
 * their access token and open id (uid), TapTap only the token arguments in ext.
 */
public class NativeThirdLoginReqDataUtil {

    public static String getToken(ThirdPartLogin login) {
        if (login.type == ThirdPartLogin.TYPE_QQ || login.type == ThirdPartLogin.TYPE_WEIBO) {
            return login.data;
        }
        return null;
    }

    public static String getCode(ThirdPartLogin login) {
        if (login.type == ThirdPartLogin.TYPE_WEIXIN) {
            return login.data;
        }
        return null;
    }

    public static String getOpenId(ThirdPartLogin login) {
        if (login.type == ThirdPartLogin.TYPE_QQ || login.type == ThirdPartLogin.TYPE_WEIBO) {
            // For these two types, the key field holds the open id.
            return login.key;
        }
        return null;
    }
}
