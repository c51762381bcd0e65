/*
 * Covers the callbacks of Application.ActivityLifecycleCallbacks and adds activity results,
 * permission results, new intents, restarts and configuration changes, so one listener sees the
 * whole life of an SDK activity. Every method takes the activity first, which lets one listener
 * serve several activities.
 */
package com.garvobex.sdk.base.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Lifecycle events of an SDK activity, passed on to a listener set from outside.
 */
public interface ActivityLifecycleCallbacks {
    void onActivityCreated(Activity activity, Bundle savedInstanceState);

    void onActivityStarted(Activity activity);

    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);

    void onActivityStopped(Activity activity);

    void onActivitySaveInstanceState(Activity activity, Bundle outState);

    void onActivityDestroyed(Activity activity);

    void onActivityResulted(Activity activity, int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResulted(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void onNewIntent(Activity activity, Intent intent);

    void onRestarted(Activity activity);

    void onConfigurationChanged(Activity activity, Configuration newConfig);
}
