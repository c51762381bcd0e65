/*
 * Each getter reads the meta-data bundle anew through PackageManager, then converts the stored
 * value to the requested type.
 */
package com.garvobex.sdk.push.jiguang.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

/**
 * Reads the application's meta-data; an absent key or an unreadable manifest gives the default.
 */
public class ManifestUtil {

    private static Bundle getMetaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (Exception e) {
            // Any failure, such as an unknown package, is logged and treated like a missing
            // bundle.
            Log.e("ManifestUtil", "getMetaData error: " + e.getMessage());
            return null;
        }
    }

    public static int getIntMetaData(Context context, String key, int defValue) {
        Bundle metaData = getMetaData(context);
        if (metaData == null || !metaData.containsKey(key)) {
            return defValue;
        }
        Object value = metaData.get(key);
        if (value instanceof Integer) {
            return (Integer) value;
        }
        try {
            // Values that aren't Integers are parsed from their text: a String " 12 " gives 12,
            // while a Float 1.5 reads as "1.5", fails to parse and gives defValue.
            return Integer.parseInt(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static boolean getBooleanMetaData(Context context, String key, boolean defValue) {
        Bundle metaData = getMetaData(context);
        if (metaData == null || !metaData.containsKey(key)) {
            return defValue;
        }
        Object value = metaData.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        // Only "true", in any letter case, gives true; "yes" or an Integer 1 give false, not
        // defValue.
        return Boolean.parseBoolean(String.valueOf(value).trim());
    }
}
