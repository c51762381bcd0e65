/*
 * Immutable bus event whose only payload is a Context, fixed at construction and handed to
 * subscribers as it is.
 */
package com.garvobex.onesdk.event.douyinactivation;

import android.content.Context;

/**
 * Posted when the device is activated for the first time.
 */
public class SDKDouyinActivationEvents {
    private final Context context;

    public SDKDouyinActivationEvents(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
