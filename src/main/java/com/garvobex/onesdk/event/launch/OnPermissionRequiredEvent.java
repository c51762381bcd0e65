/*
 * Immutable bus event with two grant results and the activity that asked for them. FrameSubscriber
 * reacts to it by passing that activity to LoganHelper and AliCloudRumProcessor.
 */
package com.garvobex.onesdk.event.launch;

import android.app.Activity;

/**
 * The launch permissions were asked for; the game starts next.
 */
public class OnPermissionRequiredEvent {
    private final boolean phoneStateGranted;
    private final boolean storageGranted;
    private final Activity activity;

    public OnPermissionRequiredEvent(boolean phoneStateGranted, boolean storageGranted, Activity activity) {
        this.phoneStateGranted = phoneStateGranted;
        this.storageGranted = storageGranted;
        this.activity = activity;
    }

    public boolean isPhoneStateGranted() {
        return phoneStateGranted;
    }

    public boolean isStorageGranted() {
        return storageGranted;
    }

    public Activity getActivity() {
        return activity;
    }
}
