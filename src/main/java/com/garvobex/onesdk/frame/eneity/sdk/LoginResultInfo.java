/*
 * Gson fills it from the answer of OneSdkServerTask.verifyLogin, and OnSDKListener.onLogin takes
 * the same type.
 */
package com.garvobex.onesdk.frame.eneity.sdk;

/**
 * The login as verified by the OneSDK server, handed to the game. errorCode 0 means verified;
 * userId is the OneSDK user id, jalsaniaId the channel account, zcToken the customer-service token
 * (renewed before it expires), realNameResult 0 verified, 1 in progress, 2 not verified.
 */
public class LoginResultInfo {
    public int errorCode;
    public String errorMessage;
    public String userId;
    public String token;
    public int oneId;
    public String jalsaniaId;
    public int userType;
    public String openId;
    public String zcToken;
    public boolean isNewUser;
    /**
     * realNameStatus is a flag beside the three-valued realNameResult; when the answer lacks them
     * they default to false and 0.
     */
    public boolean realNameStatus;
    public int realNameResult;

    @Override
    public String toString() {
        // Leaves out errorCode, errorMessage, token and zcToken, so logging the object never
        // prints either token.
        return "LoginResultInfo{userId='" + userId + "', oneId=" + oneId + ", jalsaniaId='" + jalsaniaId + "', userType="
                + userType + ", openId='" + openId + "', isNewUser=" + isNewUser + ", realNameStatus=" + realNameStatus
                + ", realNameResult=" + realNameResult + '}';
    }
}
