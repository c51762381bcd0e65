/*
 * OneSdkServerTask.verifyLogin copies userId and token into its request body.
 */
package com.garvobex.onesdk.frame.eneity.nettask;

/**
 * The channel's login result, verified with the OneSDK server.
 */
public class SdkLoginCallBack {
    public String userId;
    public String token;
}
