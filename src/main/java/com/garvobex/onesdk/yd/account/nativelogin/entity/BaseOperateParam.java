/*
 * Plain bean for the common operate params, read and written through getters and setters with no
 * checks.
 */
package com.garvobex.onesdk.yd.account.nativelogin.entity;

/**
 * Common parameters sent as "operateParams" with every account request. dev is the Gson JSON of
 * DeviceProperties.
 */
public class BaseOperateParam {
    private boolean nativeRequest;
    private int osType;
    /**
     * A String here, while BaseReqData carries the game id as an int.
     */
    private String onesdkGameId;
    private long channelId;
    /**
     * Holds JSON that is already serialized, so the device data goes out as a string inside the
     * request, not as a nested object.
     */
    private String dev;

    public boolean getNativeRequest() {
        return nativeRequest;
    }

    public void setNativeRequest(boolean nativeRequest) {
        this.nativeRequest = nativeRequest;
    }

    public int getOsType() {
        return osType;
    }

    public void setOsType(int osType) {
        this.osType = osType;
    }

    public String getOnesdkGameId() {
        return onesdkGameId;
    }

    public void setOnesdkGameId(String onesdkGameId) {
        this.onesdkGameId = onesdkGameId;
    }

    public long getChannelId() {
        return channelId;
    }

    public void setChannelId(long channelId) {
        this.channelId = channelId;
    }

    public String getDev() {
        return dev;
    }

    public void setDev(String dev) {
        this.dev = dev;
    }
}
