/*
 * Application subclass that hands the base context and the creation step to ApplicationHelper, so
 * SDK setup runs once per process before any component starts.
 */
package com.garvobex.onesdk.frame;

import android.app.Application;
import android.content.Context;

import com.garvobex.onesdk.frame.utils.ApplicationHelper;
import com.garvobex.sdk.base.util.ContextBaseUtil;

/**
 * The application: sets up the plug-in bus, tracking, logs and the SDK's contexts before any
 * activity starts.
 */
public class FrameApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        // super must run first so that the base context is attached before the helper uses it.
        super.attachBaseContext(base);
        ApplicationHelper.attachFrameBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // onFrameCreate reads host URLs before its own set-up stores the application context
        ContextBaseUtil.getInstance().initApplicationContext(this);
        ApplicationHelper.onFrameCreate(this);
    }
}
