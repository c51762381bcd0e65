/*
 * Records each uncaught exception in logcat and on disk, then passes it on. getInstance returns
 * the one shared object. init must run once with a Context before any crash: it stores the
 * application context, keeps the earlier default handler and installs itself in its place. On a
 * crash, uncaughtException has saveCrash build a text report, log it and write it to a new file,
 * then calls the kept handler. setOneSDKVersion may be called at any time; a report shows the last
 * value set.
 */
package com.garvobex.crash.library;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Crash handler of the SDK: an uncaught exception is written with the device and SDK versions to
 * files/bt_crash/crash_&lt;time&gt;.log, then handed on to the handler that was installed before.
 */
public class BtCrashManager implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "BtCrashManager";
    /**
     * Volatile so the double-checked lock in getInstance never hands out a half-built object.
     */
    private static volatile BtCrashManager instance;
    private Context context;
    private String oneSDKVersion = "";
    private Thread.UncaughtExceptionHandler defaultHandler;

    public static BtCrashManager getInstance() {
        if (instance == null) {
            synchronized (BtCrashManager.class) {
                if (instance == null) {
                    instance = new BtCrashManager();
                }
            }
        }
        return instance;
    }

    private BtCrashManager() {
    }

    public void setOneSDKVersion(String version) {
        oneSDKVersion = version;
    }

    public synchronized void init(Context context) {
        // A second init is ignored. Otherwise the handler would store itself as the earlier
        // handler and call itself over and over on a crash.
        if (this.context != null) {
            return;
        }
        // Only the application context is kept, so the handler keeps no Activity alive.
        this.context = context.getApplicationContext();
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // Any failure while saving is swallowed so that the earlier handler still runs.
        try {
            saveCrash(thread, throwable);
        } catch (Throwable e) {
            Log.e(TAG, "save crash failed: " + e.getMessage());
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }

    private void saveCrash(Thread thread, Throwable throwable) throws Exception {
        StringWriter stack = new StringWriter();
        throwable.printStackTrace(new PrintWriter(stack));
        long now = System.currentTimeMillis();
        String text = "time=" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(now))
                + "\nthread=" + thread.getName()
                + "\nonesdkVersion=" + oneSDKVersion
                + "\nandroid=" + Build.VERSION.RELEASE + ", model=" + Build.MODEL
                + "\n" + stack;
        Log.e(TAG, text);
        File dir = new File(context.getFilesDir(), "bt_crash");
        // If the folder is missing and cannot be created, the report stays in logcat only.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        // The name uses the same millisecond value as the time line, so each file can be matched
        // to its header.
        try (FileWriter writer = new FileWriter(new File(dir, "crash_" + now + ".log"))) {
            writer.write(text);
        }
    }
}
