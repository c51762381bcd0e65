package com.garvobex.onesdk.yd.account.webview.entity;

/**
 * A setting a web page asks for: type 1 boolean, 2 int, 3 string.
 */
public class JsSetting {
    public int type;
    public String name;

    @Override
    public String toString() {
        return "JsSetting{type=" + type + ", name='" + name + "'}";
    }
}
