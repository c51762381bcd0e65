/*
 * Immutable bus event that carries only a Context, fixed at construction, for subscribers to use.
 */
package com.garvobex.onesdk.event.launch;

import android.content.Context;

public class OnApplicationCreatedEvent {
    private final Context context;

    public OnApplicationCreatedEvent(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
