/*
 * Checks for a hinge-angle sensor through the PackageManager of the current Application, which is
 * found by reflection so callers need no Context.
 */
package com.jalsania.sdk.common.utils.screen;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Folding-screen detection: a device with a hinge angle sensor has a folding feature.
 */
public class FoldingHandler {

    public static boolean isFoldingFeature() {
        // The hinge-angle feature exists from API 30, so older devices always count as not
        // folding.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return false;
        }
        Application app = currentApplication();
        return app != null && app.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_HINGE_ANGLE);
    }

    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            // Any reflection failure gives null, which isFoldingFeature treats as not folding.
            return null;
        }
    }
}
