/*
 * Immutable bus event that BtSdkBusiness posts after every server-verified login, including new
 * ones. It carries the user id and the user type in string form.
 */
package com.garvobex.onesdk.event.login;

public class LoginVerifiedSuccessEvent {
    private final String userId;
    private final String userTypeName;

    public LoginVerifiedSuccessEvent(String userId, String userTypeName) {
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
