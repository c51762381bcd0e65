/*
 * isNotchScreenAdapted relies on DisplayCutoutUtil, so it is false below Android 9 or before the
 * window is attached. immersiveDisplayCutout changes the window's cutout layout mode.
 */
package com.garvobex.sdk.base.util;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * Notch (display cutout) handling.
 */
public class NotchCompatUtil {

    /**
     * True when the activity's screen has a cutout that content must be laid out around.
     */
    public static boolean isNotchScreenAdapted(Activity activity) {
        Rect insets = DisplayCutoutUtil.getDisplayCutoutInfo(activity);
        return insets.left > 0 || insets.top > 0 || insets.right > 0 || insets.bottom > 0;
    }

    /**
     * Lets the window lay out into the cutout area on the short edges (API 28 and later).
     */
    public static void immersiveDisplayCutout(Window window) {
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        // Reads, changes and writes back the layout params; setAttributes is what makes the window
        // apply the new mode.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        window.setAttributes(lp);
    }
}
