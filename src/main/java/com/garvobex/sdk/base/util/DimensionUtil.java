/*
 * Both sizes come from getRealMetrics of the activity's display, the full physical size including
 * system bar areas. They are measured fresh on every call, so they follow rotation.
 */
package com.garvobex.sdk.base.util;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Screen size in pixels.
 */
public class DimensionUtil {

    public static int getPhoneWidthPixels(Activity activity) {
        return metrics(activity).widthPixels;
    }

    public static int getPhoneHeightPixels(Activity activity) {
        return metrics(activity).heightPixels;
    }

    private static DisplayMetrics metrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }
}
