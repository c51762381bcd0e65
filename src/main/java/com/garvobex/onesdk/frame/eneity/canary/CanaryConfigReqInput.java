/*
 * Describes the caller of a canary request; strings that are never set stay null and the two longs
 * stay 0.
 */
package com.garvobex.onesdk.frame.eneity.canary;

public class CanaryConfigReqInput {
    public String imei;
    public String cochannelId;
    public String platformId;
    public String channelId;
    public String gameId;
    public String sdkType;
    public String sysVersion;
    public long firstLaunchTime;
    public String moment;
    public String userId;
    public String roleId;
    public long roleCTime;
}
