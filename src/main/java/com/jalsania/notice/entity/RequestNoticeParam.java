/*
 * Carries the parameters of a notice request as a plain mutable bean: nine fields, each with a
 * getter and a setter that only read or store it, and a toString that prints them all. Nothing
 * checks or converts values, so a reader gets back exactly what a caller set, nulls included.
 */
package com.jalsania.notice.entity;

public class RequestNoticeParam {
    private String gameId;
    private String serverId;
    private String appCode;
    private String channelId;
    private String langCode;
    private String version;
    private String osType;
    private String zoneId;
    /**
     * The only primitive field, so it reads as 0 when never set, while every String field reads as
     * null.
     */
    private int packageVersion;

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getLangCode() {
        return langCode;
    }

    public void setLangCode(String langCode) {
        this.langCode = langCode;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getOsType() {
        return osType;
    }

    public void setOsType(String osType) {
        this.osType = osType;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public int getPackageVersion() {
        return packageVersion;
    }

    public void setPackageVersion(int packageVersion) {
        this.packageVersion = packageVersion;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, so an unset one prints as 'null' and an
        // empty one as ''; packageVersion prints bare.
        return "RequestNoticeParam{gameId='" + gameId + "', serverId='" + serverId + "', appCode='" + appCode
                + "', channelId='" + channelId + "', langCode='" + langCode + "', version='" + version
                + "', osType='" + osType + "', zoneId='" + zoneId + "', packageVersion=" + packageVersion + '}';
    }
}
