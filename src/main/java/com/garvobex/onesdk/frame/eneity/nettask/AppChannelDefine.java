/*
 * The same type goes both ways: OneSdkServerTask sends it through Gson as the body of
 * operateActivation and getAppChannelDefine.
 */
package com.garvobex.onesdk.frame.eneity.nettask;

/**
 * The channel definition: request body of activation and channel-define requests, and the
 * definition the server answers. defineInterval is how long, in seconds, a cached copy stays valid.
 */
public class AppChannelDefine {
    public int oneId;
    public String appExt1;
    public String platformId;
    public int defineInterval;

    @Override
    public String toString() {
        // Prints all four fields; an int that is never set, defineInterval included, prints as 0.
        return "AppChannelDefine{oneId=" + oneId + ", appExt1='" + appExt1 + "', platformId='" + platformId
                + "', defineInterval=" + defineInterval + '}';
    }
}
