/*
 * Holds every value a log upload sends as plain public fields. UploadParamHelper fills them at
 * init and callers may set more later; toString prints all of them for logs.
 */
package com.garvobex.logan.sdk.entity;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;

/**
 * What a log upload sends besides the file (as request headers).
 */
public class UploadParam {
    /**
     * Boxed so it can be null. LoganHttpUtil.getUrlByEnv treats null like true and picks the
     * release server.
     */
    public Boolean isRelease;
    public String debugUrl;
    public String imei;
    public String userId;
    public String networkInfo;
    public String acceptLanguage;
    public String versionName;
    public String versionCode;
    public String channelId;
    public String sdkVersion;
    public String phoneModel;
    public String gamepackageName;
    public String sysVersion;
    public String cochannelId;
    public String platformSdkVersion;
    public HashMap<String, String> ext;
    public List<String> ignoreList;
    public int oneId;
    public int gameId;
    public int platformId;

    /**
     * The server needs the game, the platform and the SDK version to file a log.
     */
    public boolean isValid() {
        // The package name is required too, and oneId is not checked. Example: gameId 5 with
        // platformId 0 fails, as does any zero or negative id.
        return gameId > 0 && platformId > 0 && !TextUtils.isEmpty(sdkVersion) && !TextUtils.isEmpty(gamepackageName);
    }

    @Override
    public String toString() {
        // Strings are quoted, and the map and list print through their own toString, so a null
        // field shows as null.
        return "UploadParam{isRelease=" + isRelease + ", debugUrl='" + debugUrl + "', imei='" + imei + "', userId='" + userId
                + "', networkInfo='" + networkInfo + "', acceptLanguage='" + acceptLanguage + "', versionName='" + versionName
                + "', versionCode='" + versionCode + "', channelId='" + channelId + "', sdkVersion='" + sdkVersion
                + "', phoneModel='" + phoneModel + "', gamepackageName='" + gamepackageName + "', sysVersion='" + sysVersion
                + "', cochannelId='" + cochannelId + "', platformSdkVersion='" + platformSdkVersion + "', ext=" + ext
                + ", ignoreList=" + ignoreList + ", oneId=" + oneId + ", gameId=" + gameId + ", platformId=" + platformId + "}";
    }
}
