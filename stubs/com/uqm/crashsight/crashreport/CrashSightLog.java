// Stand-in for the CrashSight crash-report SDK (com.uqm.crashsight): custom log lines, the last
// 100 of which go with each report.
package com.uqm.crashsight.crashreport;

import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class CrashSightLog {
    private static final int MAX_LINES = 100;
    private static final LinkedList<String> LINES = new LinkedList<>();

    public static void e(String tag, String msg) {
        add("E", tag, msg);
        Log.e(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        add("W", tag, msg);
        Log.w(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        add("I", tag, msg);
        Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        add("D", tag, msg);
        Log.d(tag, String.valueOf(msg));
    }

    public static synchronized List<String> lines() {
        return new ArrayList<>(LINES);
    }

    private static synchronized void add(String level, String tag, String msg) {
        LINES.add(System.currentTimeMillis() + " " + level + "/" + tag + ": " + msg);
        if (LINES.size() > MAX_LINES) {
            LINES.removeFirst();
        }
    }
}
