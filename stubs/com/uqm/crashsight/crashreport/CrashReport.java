// Stand-in for the CrashSight crash-report SDK (com.uqm.crashsight). Nothing is sent (no report
// server here): after initCrashReport, an uncaught exception or postCatchedException writes a JSON
// report (app id, user, scene, the callback's map, the stack) to files/crashsight/; an uncaught one
// then goes on to the handler installed before.
package com.uqm.crashsight.crashreport;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.util.Map;

public class CrashReport {
    public static final int CRASHTYPE_JAVA_CRASH = 0;
    public static final int CRASHTYPE_JAVA_CATCH = 1;
    private static final String TAG = "CrashSight";
    private static Context context;
    private static String serverUrl;
    private static String appId;
    private static String userId = "";
    private static int sceneTag;
    private static UserStrategy strategy;

    public static class CrashHandleCallback {
        public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
            return null;
        }

        public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage, String errorStack) {
            return null;
        }
    }

    public static class UserStrategy {
        private final Context context;
        private CrashHandleCallback callback;

        public UserStrategy(Context context) {
            this.context = context;
        }

        public void setCrashHandleCallback(CrashHandleCallback callback) {
            this.callback = callback;
        }
    }

    public static void setServerUrl(String url) {
        serverUrl = url;
    }

    public static synchronized void initCrashReport(Context ctx, String id, boolean debug, UserStrategy userStrategy) {
        if (context != null) {
            return;
        }
        context = ctx.getApplicationContext();
        appId = id;
        strategy = userStrategy;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            report(CRASHTYPE_JAVA_CRASH, throwable);
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        });
        if (debug) {
            Log.d(TAG, "init appId=" + id + ", server=" + serverUrl);
        }
    }

    public static void postCatchedException(Throwable throwable) {
        report(CRASHTYPE_JAVA_CATCH, throwable);
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static void setUserSceneTag(int tag) {
        sceneTag = tag;
    }

    public static void testJavaCrash() {
        throw new RuntimeException("This Crash create for Test! You can go to CrashSight see more detail!");
    }

    public static void testANRCrash() {
        try {
            Thread.sleep(10000);
        } catch (InterruptedException ignored) {
        }
    }

    /**
     * Throws a Java exception on the calling thread. CrashSight's native test instead crashes the
     * process in native code and yields a native report.
     */
    public static void testNativeCrash() {
        throw new UnsupportedOperationException("no native library in this build");
    }

    public static void testOomCrash() {
        throw new OutOfMemoryError("This OOM create for Test!");
    }

    private static void report(int type, Throwable throwable) {
        if (context == null || throwable == null) {
            return;
        }
        String stack = Log.getStackTraceString(throwable);
        try {
            JSONObject json = new JSONObject();
            json.put("appId", appId);
            json.put("crashType", type);
            json.put("userId", userId);
            json.put("sceneTag", sceneTag);
            json.put("errorType", throwable.getClass().getName());
            json.put("errorMessage", throwable.getMessage());
            json.put("errorStack", stack);
            if (strategy != null && strategy.callback != null) {
                Map<String, String> extra = strategy.callback.onCrashHandleStart(type, throwable.getClass().getName(), throwable.getMessage(), stack);
                if (extra != null) {
                    json.put("userData", new JSONObject(extra));
                }
                // Only the length of the extra bytes goes into the report here; CrashSight
                // attaches the bytes themselves to the report.
                byte[] data = strategy.callback.onCrashHandleStart2GetExtraDatas(type, throwable.getClass().getName(), throwable.getMessage(), stack);
                json.put("extraDataSize", data == null ? 0 : data.length);
            }
            File dir = new File(context.getFilesDir(), "crashsight");
            if (dir.isDirectory() || dir.mkdirs()) {
                try (FileWriter writer = new FileWriter(new File(dir, "report_" + System.currentTimeMillis() + ".json"))) {
                    writer.write(json.toString());
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "report failed: " + e.getMessage());
        }
    }
}
