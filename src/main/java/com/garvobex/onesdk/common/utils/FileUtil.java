/*
 * Small file helpers: an existence check that returns false for a null or empty path without
 * touching the file system, and the installed APK's path read from the application info.
 */
package com.garvobex.onesdk.common.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

public class FileUtil {

    public static boolean isFileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * Path of the installed APK, null without a context.
     */
    public static String getApkPath(Context context) {
        if (context == null || context.getApplicationInfo() == null) {
            return null;
        }
        return context.getApplicationInfo().sourceDir;
    }
}
