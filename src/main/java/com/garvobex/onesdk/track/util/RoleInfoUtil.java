/*
 * Empties the private shared-preferences file that holds the tracking role.
 */
package com.garvobex.onesdk.track.util;

import android.content.Context;

import com.garvobex.sdk.base.util.ContextBaseUtil;

/**
 * The game role kept for tracking. It is dropped at each start so that no event of this run
 * carries the role of the last one.
 */
public class RoleInfoUtil {
    private static final String SP_ROLE_INFO = "bt_track_role_info";

    public static void removeRoleInfo() {
        Context context = ContextBaseUtil.getInstance().getApplicationContext();
        // With no application context yet, nothing is cleared and no error is raised.
        if (context != null) {
            // apply() commits the cleared file without blocking the calling thread.
            context.getSharedPreferences(SP_ROLE_INFO, Context.MODE_PRIVATE).edit().clear().apply();
        }
    }
}
