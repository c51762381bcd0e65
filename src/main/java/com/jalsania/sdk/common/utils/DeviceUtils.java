/*
 * Stateless device queries reached through a single INSTANCE: screen size class from the system
 * configuration and total RAM from ActivityManager.
 */
package com.jalsania.sdk.common.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * Device facts; used through INSTANCE.
 */
public class DeviceUtils {
    public static final DeviceUtils INSTANCE = new DeviceUtils();

    private DeviceUtils() {
    }

    /**
     * A large or extra-large screen counts as a tablet.
     */
    public boolean isTablet() {
        // The mask keeps only the size bits; the size constants rise from small through normal and
        // large to xlarge, so >= LARGE covers large and xlarge.
        int size = Resources.getSystem().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Total RAM in bytes; 0 when unknown.
     */
    public long getTotalMem(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return 0;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.totalMem;
    }
}
