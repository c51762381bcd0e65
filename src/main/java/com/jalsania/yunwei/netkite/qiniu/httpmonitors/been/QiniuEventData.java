/*
 * A mutable bean that OkhttpUtilForNetKite completes just before sending, by filling name,
 * sdkVersion and appVersion. The columns in QiniuDbHelper use the same names, except that
 * appVersion and sdkVersion appear there as app_version and sdk_version.
 */
package com.jalsania.yunwei.netkite.qiniu.httpmonitors.been;

/**
 * One report to the monitor server, also the row kept in table qiniueventdata while it can't be
 * sent. time (ms) is set at creation and is the row's key.
 */
public class QiniuEventData {
    private String appVersion;
    private String name;
    /**
     * Kept as a string rather than an object, so a single column can hold every event type.
     */
    private String qiNiuData;
    private String sdk_imei;
    private String sdkVersion;
    private String tag;
    /**
     * Set when the object is built, not when it is sent, so a stored report keeps its original
     * time. Two reports built in the same millisecond share a key.
     */
    private long time = System.currentTimeMillis();
    private String type = "android";

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getQiNiuData() {
        return qiNiuData;
    }

    public void setQiNiuData(String qiNiuData) {
        this.qiNiuData = qiNiuData;
    }

    public String getSdk_imei() {
        return sdk_imei;
    }

    public void setSdk_imei(String sdk_imei) {
        this.sdk_imei = sdk_imei;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "QiniuEventData{appVersion='" + appVersion + "', name='" + name + "', qiNiuData='" + qiNiuData
                + "', sdk_imei='" + sdk_imei + "', sdkVersion='" + sdkVersion + "', tag='" + tag
                + "', time=" + time + ", type='" + type + "'}";
    }
}
