/*
 * Sends work to one of three places: the main looper through a shared Handler, a single background
 * thread that runs tasks one at a time in submission order, or a single scheduler thread for
 * delayed tasks. Both executors are created on first use inside synchronized methods, and this
 * class never shuts them down.
 */
package com.jalsania.sdk.common.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Main-thread posting, one background thread for ordered work, and delayed background work.
 */
public class ThreadUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static ExecutorService singleExecutor;
    private static ScheduledExecutorService scheduledExecutor;

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void runOnUiThread(Runnable runnable) {
        if (isMainThread()) {
            // On the main thread the task runs at once, before this call returns, not behind
            // messages already queued.
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    public static void runOnUiThreadDelayed(Runnable runnable, long delayMillis) {
        // Always posted, even when called from the main thread.
        MAIN.postDelayed(runnable, delayMillis);
    }

    public static synchronized void runOnSingleThread(Runnable runnable) {
        if (singleExecutor == null) {
            singleExecutor = Executors.newSingleThreadExecutor();
        }
        singleExecutor.execute(runnable);
    }

    public static synchronized void executeDelay(Runnable runnable, long delay, TimeUnit unit) {
        if (scheduledExecutor == null) {
            scheduledExecutor = Executors.newSingleThreadScheduledExecutor();
        }
        scheduledExecutor.schedule(runnable, delay, unit);
    }
}
