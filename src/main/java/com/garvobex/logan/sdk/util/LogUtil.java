/*
 * Two static wrappers over android.util.Log that share one tag.
 */
package com.garvobex.logan.sdk.util;

import android.util.Log;

/**
 * Console log of the log library (never written into the log files).
 */
public class LogUtil {
    private static final String TAG = "BtLoganSDK";

    public static void v(String msg) {
        // String.valueOf turns a null message into the text null, so it is still printed.
        Log.v(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
