package com.garvobex.onesdk.yd.account.thirdlogin.utils;

import com.garvobex.onesdk.yd.account.thirdlogin.entity.ThirdPartLogin;

public class ThirdPartLoginDataUtil {

    /**
     * openId is kept in key and accessToken (WeChat: its auth code) in data.
     */
    public static ThirdPartLogin getLoginResultData(int type, int errorCode, String msg, String openId, String accessToken) {
        ThirdPartLogin login = new ThirdPartLogin();
        login.type = type;
        login.errorCode = errorCode;
        login.msg = msg;
        login.key = openId;
        login.data = accessToken;
        return login;
    }
}
