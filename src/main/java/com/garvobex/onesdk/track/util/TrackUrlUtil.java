/*
 * Looks up the tracking server URL from string resources at call time, picking the resource name
 * by the current environment.
 */
package com.garvobex.onesdk.track.util;

import android.content.Context;

import com.garvobex.onesdk.common.utils.EnvUtil;
import com.garvobex.sdk.base.util.ContextBaseUtil;
import com.jalsania.sdk.common.utils.ResourceUtils;

/**
 * Base URL of the tracking server: string bt_track_url_release, or bt_track_url_debug outside the
 * release environment.
 */
public class TrackUrlUtil {

    public static String getUrl() {
        Context context = ContextBaseUtil.getInstance().getApplicationContext();
        // With no application context the result is the empty string, so this method never returns
        // null.
        if (context == null) {
            return "";
        }
        String name = EnvUtil.getInstance().isEnvRelease() ? "bt_track_url_release" : "bt_track_url_debug";
        String url = ResourceUtils.getStringByName(context, name);
        // A null from the resource lookup is also mapped to the empty string.
        return url == null ? "" : url;
    }
}
