// Stand-in for the TapTap SDK's analytics: it keeps the user id and logs the events locally. Not the real SDK.
package com.taptap.sdk.core;

import android.util.Log;

public class TapTapEvent {
    private static String userId;

    public static synchronized void setUserId(String id) {
        userId = id;
        Log.i("TapTapEvent", "setUserId " + id);
    }

    public static synchronized void clearUser() {
        userId = null;
        Log.i("TapTapEvent", "clearUser");
    }

    public static synchronized String getUserId() {
        return userId;
    }

    public static void logPurchasedEvent(TapTapPurchasedEvent event) {
        Log.i("TapTapEvent", "purchase user=" + getUserId() + " " + event);
    }
}
