/*
 * Reads the cutout from the decor view's root window insets, which exist only from Android 9 and
 * once the view is attached; each call returns a new Rect.
 */
package com.garvobex.sdk.base.util;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

/**
 * The display cutout (notch) of an activity's window.
 */
public class DisplayCutoutUtil {

    /**
     * The safe insets in pixels that the cutout takes from each edge; all 0 when there is none or
     * the window isn't attached yet.
     */
    public static Rect getDisplayCutoutInfo(Activity activity) {
        Rect rect = new Rect();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || activity == null || activity.getWindow() == null) {
            return rect;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        // Root insets are null before the view is attached, and the cutout is null on screens
        // without one; both cases leave the rect at zero.
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        if (cutout != null) {
            rect.set(cutout.getSafeInsetLeft(), cutout.getSafeInsetTop(), cutout.getSafeInsetRight(), cutout.getSafeInsetBottom());
        }
        return rect;
    }
}
