/*
 * Sign-in entries; RevisionThirdLayout passes type to the login manager, except TIANTI's -1, which
 * it intercepts first.
 */
package com.garvobex.onesdk.yd.account.nativelogin.ui.layout._thirdlogin.enumm;

public enum RevisionThirdEntryEnum {
    // ------------ 第三方账号登录
    WX(1, "微信"),
    QQ(2, "QQ"),
    WB(3, "微博"),
    TAP(4, "Taptap"),

    // ------------  其它账号登录
    TIANTI(-1, "天梯");

    public final int type;
    @Deprecated
    public final String name;

    RevisionThirdEntryEnum(int type, String name) {
        this.type = type;
        this.name = name;
    }
}
