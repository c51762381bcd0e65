/*
 * A lazily created singleton keeps two references: the application context and the current game
 * activity. getContext prefers the activity, so theme-dependent lookups use it once it is set.
 * getApplicationContext prefers the stored application context and falls back to the activity's.
 */
package com.garvobex.sdk.base.util;

import android.app.Activity;
import android.content.Context;

/**
 * Holds the application context (set by the Application) and the game activity (set by the core
 * at init).
 */
public class ContextBaseUtil {
    private static volatile ContextBaseUtil instance;
    private Context applicationContext;
    private Activity activity;

    public static ContextBaseUtil getInstance() {
        if (instance == null) {
            synchronized (ContextBaseUtil.class) {
                if (instance == null) {
                    instance = new ContextBaseUtil();
                }
            }
        }
        return instance;
    }

    private ContextBaseUtil() {
    }

    public void initApplicationContext(Context context) {
        if (context != null) {
            // Each call replaces the stored context; a context whose getApplicationContext is null
            // is kept as given.
            applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
        // Fills the application context only when none was set, so an earlier value from the
        // Application is never overwritten.
        if (applicationContext == null) {
            initApplicationContext(activity);
        }
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * The game activity once set, otherwise the application context.
     */
    public Context getContext() {
        return activity != null ? activity : applicationContext;
    }

    public Context getApplicationContext() {
        if (applicationContext == null && activity != null) {
            return activity.getApplicationContext();
        }
        return applicationContext;
    }
}
