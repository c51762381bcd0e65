/*
 * Opens the system Settings page for one package, where its permissions can be changed.
 */
package com.jalsania.sdk.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Permission screens of the system settings.
 */
public class PermissionUtils {

    /**
     * Opens the app details screen in Settings; its return arrives in onActivityResult with requestCode.
     */
    public static void launcherAppDetailsSettings(Activity activity, int requestCode, String packageName) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The Settings screen expects a package-scheme Uri holding the package name as its
        // scheme-specific part.
        intent.setData(Uri.fromParts("package", packageName, null));
        activity.startActivityForResult(intent, requestCode);
    }
}
