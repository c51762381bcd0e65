/*
 * Wraps one SharedPreferences file opened in private mode. getInstance builds a new wrapper on
 * every call. Each put writes with apply, so reads see the value at once while the disk write
 * finishes in the background.
 */
package com.jalsania.sdk.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences by file name; the one-argument getInstance uses a shared default file.
 */
public class SPUtils {
    private static final String DEFAULT_NAME = "jalsania_sp_utils";
    private final SharedPreferences sp;

    private SPUtils(Context context, String name) {
        // Going through the application context keeps a wrapper from holding an activity alive.
        sp = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SPUtils getInstance(Context context) {
        return getInstance(context, DEFAULT_NAME);
    }

    public static SPUtils getInstance(Context context, String name) {
        return new SPUtils(context, name);
    }

    public void put(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public void put(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    public void put(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    /**
     * -1 when absent.
     */
    public long getLong(String key) {
        return sp.getLong(key, -1L);
    }

    public String getString(String key) {
        // An absent key reads as an empty string instead of null.
        return sp.getString(key, "");
    }
}
