/*
 * Static helpers and state for the cloud client. runningOnYun checks CLOUD's manifest flag and
 * gates sendAsyncCustomizeMessage, which hands the string to CustomizeSender. The setters store
 * values in plain static fields shared by the whole process.
 */
package com.garvobex.onesdk.common.lebian;

import android.content.Context;

import com.excean.lysdk.client.task.CustomizeSender;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.common.utils.ManifestUtil;

/**
 * The cloud client side: whether the game runs on it, the values it handed over at start, and
 * async messages to it. Off the cloud client runningOnYun is false and nothing is sent.
 */
public class LebianManager {
    private static String weiduanVersion;
    private static boolean gdtSwitch;
    private static boolean reyunSwitch;
    private static boolean toutiaoSwitch;
    private static boolean kuaishouSwitch;

    public static boolean runningOnYun(Context context) {
        // A null context answers false rather than throwing, so a message sent with it is silently
        // dropped.
        return context != null && ManifestUtil.getBooleanMetaData(context, LebianIdentity.CLOUD.metaDataKey);
    }

    public static void sendAsyncCustomizeMessage(Context context, String msg) {
        if (!runningOnYun(context)) {
            return;
        }
        CustomizeSender.getInstance(context).sendAsyncCustomizeMessage(msg);
    }

    public static void setWeiduanVersion(String version) {
        weiduanVersion = version;
        // Only weiduanVersion is logged when set; of the switches, only reyunSwitch has a getter
        // here.
        LogUtil.p("LebianManager weiduanVersion = " + version);
    }

    public static void setGdtSwitch(boolean open) {
        gdtSwitch = open;
    }

    public static void setReyunSwitch(boolean open) {
        reyunSwitch = open;
    }

    public static boolean isReyunSwitch() {
        return reyunSwitch;
    }

    public static void setToutiaoSwitch(boolean open) {
        toutiaoSwitch = open;
    }

    public static void setKuaishouSwitch(boolean open) {
        kuaishouSwitch = open;
    }
}
