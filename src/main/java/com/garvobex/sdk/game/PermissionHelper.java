/*
 * Declares one static method that takes an activity and has an empty body.
 */
package com.garvobex.sdk.game;

import android.app.Activity;

public class PermissionHelper
{
    public static void GetInstalledApplicationsPermission(Activity activity)
    {
    }
}
