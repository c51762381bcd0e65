/*
 * Caches the app channel response as one JSON string in SharedPreferences, together with the time
 * it was saved, and reads parts of it back. saveAppChanelRespToSpCache writes both the JSON and
 * the timestamp. The three getters each parse the whole JSON again and return the app channel
 * definition, the business switches or the app properties. isNeedToUpdateAppChannelInfo uses the
 * cached definition's defineInterval and the saved time to decide when the cache has aged out.
 */
package com.garvobex.onesdk.frame.utils;

import android.text.TextUtils;

import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.common.utils.SharedPreferencesUtil;
import com.garvobex.onesdk.frame.eneity.nettask.AppChannelDefine;
import com.garvobex.onesdk.frame.eneity.nettask.AppChannelDefineRespData;
import com.garvobex.onesdk.frame.eneity.nettask.AppProperties;
import com.garvobex.onesdk.frame.eneity.nettask.BizSwitch;
import com.garvobex.sdk.base.util.ContextBaseUtil;
import com.garvobex.sdk.base.util.DataTimeUtil;
import com.google.gson.Gson;

public class AppChannelRespCacheUtil {

    private static final String SP_APP_CHANNEL_RESP_FILENAME = "AppChannelRespFile";
    private static final String SP_APP_CHANNEL_RESP_KEY = "AppChannelResp";
    private static final String SP_APP_CHANNEL_RESP_TIME_KEY = "UpdateAppChannelRespTime";


    /**
     * Returns true when nothing is cached, when the saved time is 0, or when the age exceeds
     * defineInterval. Example: if DataTimeUtil returns an elapsed value of 7,200,000 and
     * defineInterval is 3600, then 7200 > 3600 and an update is needed. With exactly 3600 no
     * update is needed, because the test is strictly greater.
     */
    public static boolean isNeedToUpdateAppChannelInfo() {
        AppChannelDefine appChannelDefineFromSpCache = AppChannelRespCacheUtil.getAppChanelDefineFromSpCache();
        if (appChannelDefineFromSpCache == null) {
            return true;
        }
        long updateTimeFromSpCache = SharedPreferencesUtil.getLong(ContextBaseUtil.getInstance().getContext(),
                SP_APP_CHANNEL_RESP_FILENAME, SP_APP_CHANNEL_RESP_TIME_KEY);
        if (updateTimeFromSpCache == 0) {
            return true;
        }

        long currentTime = System.currentTimeMillis();

        // The elapsed value is divided by 1000 before the comparison, so defineInterval is
        // compared in seconds against the millisecond timestamps written by the save method.
        return DataTimeUtil.calculateEndTimeToStartTime(updateTimeFromSpCache, currentTime) / 1000 > appChannelDefineFromSpCache.defineInterval;
    }

    /**
     * Returns null when no JSON is stored or the parsed response has no app channel definition;
     * isNeedToUpdateAppChannelInfo treats null as no cache.
     */
    public static AppChannelDefine getAppChanelDefineFromSpCache() {
        String appChannelRespJson = SharedPreferencesUtil.getString(ContextBaseUtil.getInstance().getContext(), SP_APP_CHANNEL_RESP_FILENAME, SP_APP_CHANNEL_RESP_KEY);
        if (!TextUtils.isEmpty(appChannelRespJson)) {
            AppChannelDefineRespData appChannelDefineRespData = new Gson().fromJson(appChannelRespJson, AppChannelDefineRespData.class);
            if (appChannelDefineRespData != null && appChannelDefineRespData.getAppChannelDefine() != null) {
                LogUtil.p(appChannelDefineRespData.getAppChannelDefine().toString());
                return appChannelDefineRespData.getAppChannelDefine();
            }
        }
        return null;
    }

    /**
     * Same lookup as the definition getter; returns null when the JSON or its business switch part
     * is missing.
     */
    public static BizSwitch getBizSwitchFromSpCache() {
        String appChannelRespJson = SharedPreferencesUtil.getString(ContextBaseUtil.getInstance().getContext(), SP_APP_CHANNEL_RESP_FILENAME, SP_APP_CHANNEL_RESP_KEY);
        if (!TextUtils.isEmpty(appChannelRespJson)) {
            AppChannelDefineRespData appChannelDefineRespData = new Gson().fromJson(appChannelRespJson, AppChannelDefineRespData.class);
            if (appChannelDefineRespData != null && appChannelDefineRespData.getBizSwitch() != null) {
                LogUtil.p(appChannelDefineRespData.getBizSwitch().toString());
                return appChannelDefineRespData.getBizSwitch();
            }
        }
        return null;
    }

    /**
     * Unlike the other getters this never returns null: with no stored JSON, or no AppProperties
     * part, it returns a freshly constructed AppProperties.
     */
    public static AppProperties getAppPropertiesFromSpCache(){
        AppProperties defaultAppPro = new AppProperties();

        String appChannelRespJson = SharedPreferencesUtil.getString(ContextBaseUtil.getInstance().getContext(), SP_APP_CHANNEL_RESP_FILENAME, SP_APP_CHANNEL_RESP_KEY);

        if(!TextUtils.isEmpty(appChannelRespJson)){
            AppChannelDefineRespData appChanelDef = new Gson().fromJson(appChannelRespJson, AppChannelDefineRespData.class);

            if(appChanelDef != null && appChanelDef.getAppProperties() != null){
                defaultAppPro = appChanelDef.getAppProperties();
            }
        }

        LogUtil.p(defaultAppPro.toString());
        return defaultAppPro;
    }

    public static void saveAppChanelRespToSpCache(AppChannelDefineRespData appChannelDefineRespData) {
        String strAppChannelData = new Gson().toJson(appChannelDefineRespData);
        SharedPreferencesUtil.setString(ContextBaseUtil.getInstance().getContext(), SP_APP_CHANNEL_RESP_FILENAME, SP_APP_CHANNEL_RESP_KEY, strAppChannelData);
        // The timestamp is written in the same call as the JSON, so the age checked by
        // isNeedToUpdateAppChannelInfo always counts from the last save.
        SharedPreferencesUtil.setLong(ContextBaseUtil.getInstance().getContext(), SP_APP_CHANNEL_RESP_FILENAME, SP_APP_CHANNEL_RESP_TIME_KEY, System.currentTimeMillis());
    }

}
