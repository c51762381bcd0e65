/*
 * Every toast is made with the application context from ContextBaseUtil. The work runs at once on
 * the main thread or is posted to it, and nothing is shown before a context is set.
 */
package com.garvobex.sdk.base.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Toasts on the main thread with the application context; empty texts are not shown.
 */
public class ToastUtil {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void showMessageForShort(String msg) {
        show(msg, Toast.LENGTH_SHORT, 0);
    }

    public static void showMessageForLong(String msg) {
        show(msg, Toast.LENGTH_LONG, 0);
    }

    /**
     * Shows the text for about durationMillis: a long toast above 2000 ms, cut off when the time is up.
     */
    public static void showMessageForTime(String msg, int durationMillis) {
        // Example: 3000 ms picks a long toast cancelled after 3000 ms, 1500 ms picks a short one
        // cancelled after 1500 ms, and exactly 2000 stays short.
        show(msg, durationMillis > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT, durationMillis);
    }

    private static void show(final String msg, final int length, final int cancelAfter) {
        final Context context = ContextBaseUtil.getInstance().getApplicationContext();
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        Runnable r = () -> {
            final Toast toast = Toast.makeText(context, msg, length);
            toast.show();
            if (cancelAfter > 0) {
                // The cancel is posted from inside the runnable, so its delay counts from when the
                // toast was shown.
                MAIN.postDelayed(toast::cancel, cancelAfter);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }
}
