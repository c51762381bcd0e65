/*
 * Static settings that the network monitor reads. The only state is the URL stored by setQiniuUrl.
 * getHttpMonitorUrl looks up the string resource by name at run time, so an app without that
 * resource gets the stored URL back, which may be null or empty.
 */
package com.jalsania.yunwei.netkite.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.util.Log;

/**
 * Settings of the network monitor. The report URL is the one set at start, otherwise the string
 * bt_netkit_server_url; logs are verbose only in a debuggable app.
 */
public class QiniuConfig {
    private static final String URL_RES_NAME = "bt_netkit_server_url";
    private static final String LOG_TAG = "Netkite";
    private static String qiniuUrl;

    public static void setQiniuUrl(String url) {
        qiniuUrl = url;
    }

    public static String getHttpMonitorUrl(Context context) {
        // A non-empty URL set in code takes precedence over the resource. A null context skips the
        // resource lookup.
        if (TextUtils.isEmpty(qiniuUrl) && context != null) {
            int id = context.getResources().getIdentifier(URL_RES_NAME, "string", context.getPackageName());
            // getIdentifier returns 0 when no resource has that name.
            if (id != 0) {
                return context.getString(id);
            }
        }
        return qiniuUrl;
    }

    public static String getLogTagName(Context context) {
        return LOG_TAG;
    }

    public static boolean getLogStackTrace(Context context) {
        return isDebuggable(context);
    }

    public static int getLogLevel(Context context) {
        return isDebuggable(context) ? Log.DEBUG : Log.ERROR;
    }

    private static boolean isDebuggable(Context context) {
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
