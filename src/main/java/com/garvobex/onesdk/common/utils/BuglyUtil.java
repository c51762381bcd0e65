/*
 * Logs a handled exception's full stack trace at error level and passes it on to the crash
 * reporter helper. A null throwable is ignored.
 */
package com.garvobex.onesdk.common.utils;

import android.util.Log;

/**
 * Reports an exception the code caught and handled: logged, and posted to the crash reporter
 * (CrashSight) once that is initialised.
 */
public class BuglyUtil {

    public static void postCatchedException(Throwable throwable) {
        if (throwable == null) {
            return;
        }
        LogUtil.e("catched exception: " + Log.getStackTraceString(throwable));
        CrashSightUtil.postCatchedException(throwable);
    }
}
