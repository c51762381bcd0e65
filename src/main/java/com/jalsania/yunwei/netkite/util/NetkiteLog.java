/*
 * Holds static settings that initLogConfig replaces. Until that call, it logs at debug level under
 * the default tag with no caller prefix. QiniuConfig offers matching getters: debug level with
 * caller names in a debuggable app, and errors only otherwise.
 */
package com.jalsania.yunwei.netkite.util;

import android.util.Log;

/**
 * Log of the network monitor. level is an android.util.Log level: lines below it are dropped;
 * with stackTrace set, each line names its caller.
 */
public class NetkiteLog {
    private static String tag = "Netkite";
    private static boolean stackTrace = false;
    private static int level = Log.DEBUG;

    public static void initLogConfig(String tagName, boolean logStackTrace, int logLevel) {
        // A null or empty tag keeps the current tag.
        if (tagName != null && !tagName.isEmpty()) {
            tag = tagName;
        }
        stackTrace = logStackTrace;
        level = logLevel;
    }

    public static void d(String msg) {
        // Log levels rise from VERBOSE to ASSERT, so a level of ERROR silences d and keeps e.
        if (level <= Log.DEBUG) {
            Log.d(tag, build(msg));
        }
    }

    public static void e(String msg) {
        if (level <= Log.ERROR) {
            Log.e(tag, build(msg));
        }
    }

    private static String build(String msg) {
        if (!stackTrace) {
            return msg;
        }
        StackTraceElement[] trace = new Throwable().getStackTrace();
        if (trace.length < 3) {
            return msg;
        }
        // Index 0 is build, index 1 is d or e, and index 2 is the code that called them.
        StackTraceElement caller = trace[2];
        return caller.getClassName() + "." + caller.getMethodName() + "(" + caller.getLineNumber() + "): " + msg;
    }
}
