// Stand-in for the TapTap SDK's update check. The stand-in store offers an update only when a
// test's call to offerUpdate asked for one; its user then declines it (onCancel). Not the real SDK.
package com.taptap.sdk.update;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class TapTapUpdate {
    private static boolean updateOffered;

    /** Test hook: the store has a newer version on the next check. */
    public static synchronized void offerUpdate() {
        updateOffered = true;
    }

    public static void updateGame(Activity activity, TapTapUpdateCallback callback) {
        boolean offered;
        synchronized (TapTapUpdate.class) {
            offered = updateOffered;
            updateOffered = false;
        }
        Log.i("TapTapUpdate", "updateGame, update offered=" + offered);
        if (offered && callback != null) {
            new Handler(Looper.getMainLooper()).post(callback::onCancel);
        }
    }
}
