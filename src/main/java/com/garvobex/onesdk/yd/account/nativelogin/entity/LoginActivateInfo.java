/*
 * Pairs an activation type with a need-activate flag, both set once in the constructor and exposed
 * through getters and toString.
 */
package com.garvobex.onesdk.yd.account.nativelogin.entity;

/**
 * Activation state of a login: type 2 asks for a typed code, other types are checked without one.
 */
public class LoginActivateInfo {
    /**
     * Both fields are final, so changing either value means building a new object.
     */
    private final int activationType;
    private final boolean needActivate;

    public LoginActivateInfo(int activationType, boolean needActivate) {
        this.activationType = activationType;
        this.needActivate = needActivate;
    }

    public int getActivationType() {
        return activationType;
    }

    public boolean isNeedActivate() {
        return needActivate;
    }

    @Override
    public String toString() {
        return "LoginActivateInfo{activationType=" + activationType + ", needActivate=" + needActivate + "}";
    }
}
