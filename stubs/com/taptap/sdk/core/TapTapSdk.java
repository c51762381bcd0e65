// Stand-in for the TapTap SDK's start: keeps the options the sign-in, update and review stand-ins need. Not the real SDK.
package com.taptap.sdk.core;

import android.content.Context;
import android.util.Log;

public class TapTapSdk {
    private static TapTapSdkOptions options;
    private static Context context;

    public static synchronized void init(Context context, TapTapSdkOptions options) {
        if (options == null || options.clientId == null || options.clientId.isEmpty()) {
            throw new IllegalArgumentException("TapTap clientId is empty");
        }
        TapTapSdk.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        TapTapSdk.options = options;
        Log.i("TapTapSdk", "init clientId=" + options.clientId);
    }

    public static synchronized TapTapSdkOptions getOptions() {
        return options;
    }

    public static synchronized Context getContext() {
        return context;
    }
}
