/*
 * Every lookup goes through get, which fetches the manifest meta-data Bundle and returns the raw
 * value or null; the public methods then coerce that value to a string, int or boolean.
 */
package com.jalsania.sdk.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the application's manifest meta-data.
 */
public class MetaDataUtils {

    private static Object get(Context context, String key) {
        try {
            Bundle meta = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // Missing meta-data, a missing key or an unknown package all give null.
            return meta == null ? null : meta.get(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The value as text (numbers too); null when absent.
     */
    public static String getMetaDataInApp(Context context, String key) {
        Object value = get(context, key);
        return value == null ? null : String.valueOf(value).trim();
    }

    /**
     * 0 when absent or not a number.
     */
    public static int getIntMetaDataInApp(Context context, String key) {
        Object value = get(context, key);
        // Numbers are truncated, e.g. 1.9 gives 1; strings are trimmed and parsed, so " 42 " gives
        // 42 and abc gives 0.
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return value == null ? 0 : Integer.parseInt(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean getBoolMetaDataInApp(Context context, String key, boolean defValue) {
        Object value = get(context, key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof String) {
            // parseBoolean ignores case, so TRUE is true while yes or 1 are false; other types,
            // such as an Integer, give defValue.
            return Boolean.parseBoolean(((String) value).trim());
        }
        return defValue;
    }
}
