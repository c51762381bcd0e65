/*
 * Reads typed values from the application's manifest meta-data. Every public getter returns the
 * caller's default at once for an empty key. Otherwise it fetches the meta-data Bundle again
 * through getMetaDataBundle, keeps the default when the bundle or entry is missing or any
 * exception occurs, and logs the key and final value at debug level. The two-argument overloads
 * pass "" for strings, false for booleans and -1 for int and long.
 */
package com.garvobex.sdk.base.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * 读取AndroidManifest工具类
 */
public class ManifestBaseUtil {
    /**
     * 获取meta-data
     */
    private static Bundle getMetaDataBundle(Context context) {
        // Returns null when the package lookup fails, after logging the error. It also returns
        // null when the application declares no meta-data, since metaData is then null.
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo appInfo = null;
        try {
            appInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            LogBaseUtil.errorOneSDKTag(e.getMessage());
        }

        if (appInfo != null)
            return appInfo.metaData;
        else
            return null;
    }

    /**
     * 获取Manifest.xml中的string类型meta-data值
     */
    public static String getStringMetaData(Context context, String key, String defValue) {
        if (TextUtils.isEmpty(key)) {
            return defValue;
        }
        String value = defValue;
        try {
            Bundle meta = getMetaDataBundle(context);
            if (meta != null) {
                // A manifest value that looks like a number or boolean is stored in the Bundle as
                // that type, so getString falls back to defValue for it. The result, including a
                // default, is trimmed, e.g. " abc " becomes "abc".
                value = meta.getString(key, defValue);
                value = value.trim();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        LogBaseUtil.debugOneSDKTag("string meta-data key=" + key + ", value=" + value);
        return value;
    }

    /**
     * 获取Manifest.xml中的string类型meta-data值
     */
    public static String getStringMetaData(Context context, String key) {
        return getStringMetaData(context, key, "");
    }

    /**
     * 获取Manifest.xml中的Boolean类型meta-data值
     */
    public static boolean getBooleanMetaData(Context context, String key, boolean defValue) {
        if (TextUtils.isEmpty(key)) {
            return defValue;
        }
        boolean value = defValue;
        try {
            Bundle meta = getMetaDataBundle(context);
            if (meta != null) {
                // A value stored with another type, such as a string, makes getBoolean return
                // defValue.
                value = meta.getBoolean(key, defValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        LogBaseUtil.debugOneSDKTag("boolean meta-data key=" + key + ", value=" + value);
        return value;
    }

    /**
     * 获取Manifest.xml中的Boolean类型meta-data值
     */
    public static boolean getBooleanMetaData(Context context, String key) {
        return getBooleanMetaData(context, key, false);
    }

    /**
     * 获取Manifest.xml中的int类型meta-data值
     */
    public static int getIntMetaData(Context context, String key, int defValue) {
        if (TextUtils.isEmpty(key)) {
            return defValue;
        }
        int value = defValue;
        try {
            Bundle meta = getMetaDataBundle(context);
            if (meta != null) {
                // Only values the Bundle holds as Integer are returned; other types fall back to
                // defValue.
                value = meta.getInt(key, defValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        LogBaseUtil.debugOneSDKTag("int meta-data key=" + key + ", value=" + value);
        return value;
    }

    /**
     * 获取Manifest.xml中的int类型meta-data值
     */
    public static int getIntMetaData(Context context, String key) {
        return getIntMetaData(context, key, -1);
    }

    /**
     * 获取Manifest.xml中的long类型meta-data值
     */
    public static long getLongMetaData(Context context, String key, long defValue) {
        if (TextUtils.isEmpty(key)) {
            return defValue;
        }
        long value = defValue;
        try {
            Bundle meta = getMetaDataBundle(context);
            if (meta != null) {
                // Reads the raw object because integer manifest values arrive as Integer, which
                // getLong would not return. For example android:value="42" gives Integer 42,
                // widened to 42L. Any other type keeps defValue.
                Object obj = meta.get(key);
                if (obj instanceof Long) {
                    value = (Long) obj;
                } else if (obj instanceof Integer) {
                    value = (Integer) obj;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        LogBaseUtil.debugOneSDKTag("long meta-data key=" + key + ", value=" + value);
        return value;
    }

    /**
     * 获取Manifest.xml中的long类型meta-data值
     */
    public static long getLongMetaData(Context context, String key) {
        return getLongMetaData(context, key, -1);
    }

}
