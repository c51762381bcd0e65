/*
 * Every getter goes through getValue, which asks the package manager for the application info with
 * meta-data on each call and returns the raw Bundle entry or null. A null context or key, a
 * missing bundle and any exception all become null, so every getter then falls back to its
 * default.
 */
package com.garvobex.onesdk.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the application's meta-data from AndroidManifest.xml. aapt stores a value as Integer,
 * Boolean, Float or String depending on how it looks, so every getter accepts any of them.
 */
public class ManifestUtil {

    private static Object getValue(Context context, String key) {
        if (context == null || key == null) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            return metaData == null ? null : metaData.get(key);
        } catch (Exception e) {
            LogUtil.e("ManifestUtil get " + key + " error: " + e.getMessage());
            return null;
        }
    }

    /**
     * @return the value as text, "" when absent
     */
    public static String getMetaData(Context context, String key) {
        return getMetaData(context, key, "");
    }

    public static String getMetaData(Context context, String key, String defValue) {
        Object value = getValue(context, key);
        return value == null ? defValue : String.valueOf(value);
    }

    public static boolean getBooleanMetaData(Context context, String key) {
        return getBooleanMetaData(context, key, false);
    }

    public static boolean getBooleanMetaData(Context context, String key, boolean defValue) {
        Object value = getValue(context, key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        // A value that is not a Boolean is parsed as text, so "TRUE" in any case gives true, and
        // anything else, such as 1, gives false.
        return value == null ? defValue : Boolean.parseBoolean(String.valueOf(value).trim());
    }

    public static int getIntMetaData(Context context, String key) {
        return getIntMetaData(context, key, 0);
    }

    public static int getIntMetaData(Context context, String key, int defValue) {
        return (int) getLongMetaData(context, key, defValue);
    }

    public static long getLongMetaData(Context context, String key, long defValue) {
        Object value = getValue(context, key);
        if (value instanceof Number) {
            // longValue truncates a Float toward zero; for example, 2.9 gives 2.
            return ((Number) value).longValue();
        }
        if (value == null) {
            return defValue;
        }
        try {
            // The text is trimmed before parsing, so " 42" gives 42, while "4.5" or "abc" logs an
            // error and gives the default.
            return Long.parseLong(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            LogUtil.e("ManifestUtil " + key + " is not a number: " + value);
            return defValue;
        }
    }
}
