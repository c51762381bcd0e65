/*
 * Each filterMultiInvoke call replaces the pending callback and restarts the delay, so only the
 * last callback of a burst runs. With an interval of 300 ms, calls at 0, 100 and 250 ms run the
 * third callback once, at 550 ms.
 */
package com.garvobex.onesdk.common.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Collapses a burst of calls into one: the callback runs on the main thread once no further call
 * came within the interval.
 */
public class MultiInvokeHandler {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long interval;
    private InvokeCallback pending;
    private final Runnable invokeRunnable = new Runnable() {
        @Override
        public void run() {
            InvokeCallback callback = pending;
            // Cleared before invoking, so a callback that calls filterMultiInvoke again schedules
            // a fresh run instead of having it wiped out.
            pending = null;
            if (callback != null) {
                callback.onInvoke();
            }
        }
    };

    public MultiInvokeHandler(long interval) {
        this.interval = interval;
    }

    public void filterMultiInvoke(InvokeCallback callback) {
        pending = callback;
        handler.removeCallbacks(invokeRunnable);
        handler.postDelayed(invokeRunnable, interval);
    }

    public interface InvokeCallback {
        void onInvoke();
    }
}
