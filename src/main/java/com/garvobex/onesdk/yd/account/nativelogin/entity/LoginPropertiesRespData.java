/*
 * Reply bean for the login page settings; it extends BaseRespData for the result code. All fields
 * are plain getters and setters with no checks.
 */
package com.garvobex.onesdk.yd.account.nativelogin.entity;

import com.garvobex.onesdk.frame.eneity.sdk.RichTextData;

/**
 * Login page settings: third-party entries (1 WX, 2 QQ, 3 WB, 4 TAP), the account-password
 * entry, the real-name text and one-key login.
 */
public class LoginPropertiesRespData extends BaseRespData {
    private int thirdLogin;
    /**
     * Left null unless set, so callers must handle a missing array as well as an empty one.
     */
    private int[] thirdLogins;
    /**
     * An int flag, unlike oneKeyLogin, which is a boolean.
     */
    private int showPwdLogin;
    /**
     * A rich text object rather than a plain string.
     */
    private RichTextData realNameText;
    private boolean oneKeyLogin;
    /**
     * Kept as a String and never read inside this class.
     */
    private String oneKeyAuth;

    public int getThirdLogin() {
        return thirdLogin;
    }

    public void setThirdLogin(int thirdLogin) {
        this.thirdLogin = thirdLogin;
    }

    public int[] getThirdLogins() {
        return thirdLogins;
    }

    public void setThirdLogins(int[] thirdLogins) {
        this.thirdLogins = thirdLogins;
    }

    public int getShowPwdLogin() {
        return showPwdLogin;
    }

    public void setShowPwdLogin(int showPwdLogin) {
        this.showPwdLogin = showPwdLogin;
    }

    public RichTextData getRealNameText() {
        return realNameText;
    }

    public void setRealNameText(RichTextData realNameText) {
        this.realNameText = realNameText;
    }

    public boolean isOneKeyLogin() {
        return oneKeyLogin;
    }

    public void setOneKeyLogin(boolean oneKeyLogin) {
        this.oneKeyLogin = oneKeyLogin;
    }

    public String getOneKeyAuth() {
        return oneKeyAuth;
    }

    public void setOneKeyAuth(String oneKeyAuth) {
        this.oneKeyAuth = oneKeyAuth;
    }
}
