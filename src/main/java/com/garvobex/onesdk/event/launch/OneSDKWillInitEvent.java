/*
 * Immutable bus event holding one activity reference, fixed at construction and handed unchanged
 * to every subscriber.
 */
package com.garvobex.onesdk.event.launch;

import android.app.Activity;

/**
 * Posted with the game activity right before the SDK initialises.
 */
public class OneSDKWillInitEvent {
    private final Activity activity;

    public OneSDKWillInitEvent(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }
}
