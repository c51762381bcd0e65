/*
 * Static conversions from byte counts to larger units, and between dp and pixels using the system
 * display density.
 */
package com.jalsania.sdk.common.utils;

import android.content.res.Resources;

/**
 * Unit conversions.
 */
public class ConvertUtils {

    /**
     * byteSize divided by unit (e.g. 1073741824 for GB).
     */
    public static double byte2MemorySize(long byteSize, int unit) {
        if (byteSize < 0) {
            return -1;
        }
        return (double) byteSize / unit;
    }

    public static int dp2px(float dpValue) {
        // Adding 0.5 before truncation rounds to nearest, e.g. 10 dp at density 2.75 is 27.5,
        // giving 28.
        return (int) (dpValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dp(float pxValue) {
        return (int) (pxValue / Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
