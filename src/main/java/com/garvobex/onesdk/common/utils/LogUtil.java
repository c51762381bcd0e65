/*
 * Wraps android.util.Log under one tag; p logs at info level. String.valueOf turns a null message
 * into the text "null" instead of throwing. The switch is read on every call, so toggling it takes
 * effect at once.
 */
package com.garvobex.onesdk.common.utils;

import android.util.Log;

/**
 * SDK log. p and e always print; d, v and w print only while DebugUtil's log switch is on.
 */
public class LogUtil {
    private static final String TAG = "OneSDK";

    public static void p(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        if (DebugUtil.getInstance().isLogFlag()) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void v(String msg) {
        if (DebugUtil.getInstance().isLogFlag()) {
            Log.v(TAG, String.valueOf(msg));
        }
    }

    public static void w(String msg) {
        if (DebugUtil.getInstance().isLogFlag()) {
            Log.w(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
