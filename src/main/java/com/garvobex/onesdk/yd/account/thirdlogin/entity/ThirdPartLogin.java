/*
 * A plain data holder for the outcome of a third-party login: platform type, result code, message,
 * credential strings and optional extra arguments. Controllers fill it and pass it to their
 * listener.
 */
package com.garvobex.onesdk.yd.account.thirdlogin.entity;

import com.garvobex.onesdk.frame.eneity.base.Args;

public class ThirdPartLogin {
    public static final int TERMINAL_ANDROID = 0;

    public static final int TYPE_WEIXIN = 1;
    public static final int TYPE_QQ = 2;
    public static final int TYPE_WEIBO = 3;
    public static final int TYPE_TAPTAP = 4;
    public static final int TYPE_APPLE = 5;

    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_FAILED = -1;
    public static final int RESULT_CANCEL = -2;

    /**
     * Defaults to Android; none of the shown controllers change it.
     */
    public int terminal = TERMINAL_ANDROID;
    public int type;
    public int errorCode;
    public String msg;

    public String key;
    public String data;

    public Args args;

    @Override
    public String toString() {
        // Null args print as an empty string rather than "null".
        return "ThirdPartLogin{" +
                "terminal=" + terminal +
                ", type=" + type + "[" + getTypeName() +
                "], errorCode=" + errorCode +
                ", msg='" + msg + '\'' +
                ", key='" + key + '\'' +
                ", data='" + data + '\'' +
                ", args=" + (args != null ? args.toString() : "") +
                '}';
    }

    /**
     * Maps the type code to a display name for toString. TYPE_APPLE (5), 0 and any unknown code
     * fall to the default, so type=5 yields "账号".
     */
    public String getTypeName() {
        String name;
        switch (type) {
            case TYPE_WEIXIN:
                name = "微信账号";
                break;
            case TYPE_QQ:
                name = "QQ账号";
                break;
            case TYPE_WEIBO:
                name = "微博账号";
                break;
            case TYPE_TAPTAP:
                name = "Taptap账号";
                break;
            default:
                name = "账号";
        }
        return name;
    }
}
