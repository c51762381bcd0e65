/*
 * A lazily created singleton holding the activity passed to setActivity. Each getter prefers that
 * activity and otherwise asks ContextBaseUtil. getContext layers the two sources, activity first
 * and then the application context, so it returns an activity whenever either source has one.
 */
package com.garvobex.onesdk.common.utils;

import android.app.Activity;
import android.content.Context;

import com.garvobex.sdk.base.util.ContextBaseUtil;

/**
 * Holds the game activity, which the SDK core sets at init. Without it the contexts come from
 * ContextBaseUtil.
 */
public class ContextUtil {
    private static volatile ContextUtil instance;
    private Activity activity;

    public static ContextUtil getInstance() {
        if (instance == null) {
            synchronized (ContextUtil.class) {
                if (instance == null) {
                    instance = new ContextUtil();
                }
            }
        }
        return instance;
    }

    private ContextUtil() {
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        // Falls back only while no activity has been set here. A set activity stays until
        // setActivity replaces it, and only setActivity(null) clears it.
        return activity != null ? activity : ContextBaseUtil.getInstance().getActivity();
    }

    /**
     * The activity when there is one, otherwise the application context.
     */
    public Context getContext() {
        Activity current = getActivity();
        return current != null ? current : getApplicationContext();
    }

    public Context getApplicationContext() {
        if (activity != null) {
            return activity.getApplicationContext();
        }
        return ContextBaseUtil.getInstance().getApplicationContext();
    }
}
