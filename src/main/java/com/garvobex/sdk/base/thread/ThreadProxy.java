/*
 * A single lazily created instance holds a Handler bound to the main looper, which lets any thread
 * hand work to the main thread.
 */
package com.garvobex.sdk.base.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread.
 */
public class ThreadProxy {
    /**
     * volatile makes the double-checked creation in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile ThreadProxy instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static ThreadProxy getInstance() {
        if (instance == null) {
            synchronized (ThreadProxy.class) {
                if (instance == null) {
                    instance = new ThreadProxy();
                }
            }
        }
        return instance;
    }

    private ThreadProxy() {
    }

    /**
     * Runs at once when called on the main thread, otherwise posts to it.
     */
    public void runOnMainThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * Always posts, even from the main thread, so the runnable never runs inline and starts no
     * sooner than delayMillis.
     */
    public void runOnMainThread(Runnable runnable, long delayMillis) {
        if (runnable != null) {
            mainHandler.postDelayed(runnable, delayMillis);
        }
    }
}
