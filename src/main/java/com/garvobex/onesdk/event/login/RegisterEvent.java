/*
 * Carries the same payload as LoginVerifiedSuccessEvent. BtSdkBusiness posts it just before that
 * event, and only when the verified login reports a new user.
 */
package com.garvobex.onesdk.event.login;

/**
 * A login that registered a new account.
 */
public class RegisterEvent {
    private final String userId;
    private final String userTypeName;

    public RegisterEvent(String userId, String userTypeName) {
        this.userId = userId;
        this.userTypeName = userTypeName;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserTypeName() {
        return userTypeName;
    }
}
