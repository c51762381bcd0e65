/*
 * Static wrappers that open a private SharedPreferences file by name on every call and read or
 * write one typed key in it. Writes go through apply, so a read right after a set already sees the
 * new value while the disk write finishes asynchronously.
 */
package com.garvobex.onesdk.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values in named SharedPreferences files. Getters answer false, 0 or "" for an absent key.
 */
public class SharedPreferencesUtil {

    private static SharedPreferences getSp(Context context, String fileName) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String fileName, String key) {
        return getSp(context, fileName).getBoolean(key, false);
    }

    public static void setBoolean(Context context, String fileName, String key, boolean value) {
        getSp(context, fileName).edit().putBoolean(key, value).apply();
    }

    /**
     * Returns 0 both for a stored 0 and for an absent key, so callers cannot tell them apart; the
     * same holds for false and "" in the other getters.
     */
    public static int getInt(Context context, String fileName, String key) {
        return getSp(context, fileName).getInt(key, 0);
    }

    public static void setInt(Context context, String fileName, String key, int value) {
        getSp(context, fileName).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String fileName, String key) {
        return getSp(context, fileName).getLong(key, 0);
    }

    public static void setLong(Context context, String fileName, String key, long value) {
        getSp(context, fileName).edit().putLong(key, value).apply();
    }

    public static String getString(Context context, String fileName, String key) {
        return getSp(context, fileName).getString(key, "");
    }

    public static void setString(Context context, String fileName, String key, String value) {
        getSp(context, fileName).edit().putString(key, value).apply();
    }

    /**
     * After removal, every getter falls back to its default for this key.
     */
    public static void remove(Context context, String fileName, String key) {
        getSp(context, fileName).edit().remove(key).apply();
    }
}
