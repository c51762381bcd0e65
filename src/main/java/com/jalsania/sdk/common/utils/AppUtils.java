/*
 * Looks up the app label through the PackageManager from the running app's ApplicationInfo.
 */
package com.jalsania.sdk.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Facts about the running app.
 */
public class AppUtils {

    /**
     * The application's label; "" when it has none.
     */
    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        // A null ApplicationInfo skips the PackageManager call and ends in the same empty string.
        CharSequence label = info == null ? null : context.getPackageManager().getApplicationLabel(info);
        return label == null ? "" : label.toString();
    }
}
