/*
 * Fills a new UploadParam with everything readable at startup: the caller's ids and versions, and
 * the app's package and version from PackageManager. It also adds the Android id, the channel
 * meta-data, the device model, the OS release and the language. userId, networkInfo, debugUrl and
 * ext are left for the caller to set.
 */
package com.garvobex.logan.sdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;

import com.garvobex.logan.sdk.entity.UploadParam;
import com.jalsania.sdk.common.utils.LanguageUtils;
import com.jalsania.sdk.common.utils.MetaDataUtils;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The upload headers known at init: ids, app and device versions, channel and language. The
 * device code is the Android id until setDeviceCode replaces it.
 */
public class UploadParamHelper {
    private static final String LOGAN_SDK_VERSION = "1.0.0";

    public static UploadParam getDefaultData(Context context, int productId, int gameId, int subId, String sdkVersion, Boolean isRelease) {
        UploadParam param = new UploadParam();
        param.isRelease = isRelease;
        param.oneId = productId;
        param.gameId = gameId;
        // subId becomes platformId, which isValid requires to be above 0.
        param.platformId = subId;
        param.sdkVersion = sdkVersion;
        param.platformSdkVersion = LOGAN_SDK_VERSION;
        param.gamepackageName = context.getPackageName();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            param.versionName = info.versionName;
            // versionCode is the int form turned into text. If the lookup throws, both version
            // fields stay null and the rest is still filled in.
            param.versionCode = String.valueOf(info.versionCode);
        } catch (Exception e) {
            LogUtil.e("getDefaultData no package info: " + e.getMessage());
        }
        param.imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        param.channelId = MetaDataUtils.getMetaDataInApp(context, "btchannelId");
        param.cochannelId = MetaDataUtils.getMetaDataInApp(context, "cochannelId");
        param.phoneModel = Build.MODEL;
        param.sysVersion = Build.VERSION.RELEASE;
        Locale locale = LanguageUtils.getContextLanguage(context);
        param.acceptLanguage = LanguageUtils.convertStandard(locale.getLanguage(), locale.getCountry());
        // An empty list that can be changed, so the field is not null.
        param.ignoreList = new ArrayList<>();
        return param;
    }
}
