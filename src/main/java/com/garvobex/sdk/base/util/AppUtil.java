/*
 * Static helpers that read the app's package name and test a package's debuggable flag. On Android
 * 9 alone, closeAndroidPDialog sets a framework flag by reflection.
 */
package com.garvobex.sdk.base.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Facts about the app.
 */
public class AppUtil {

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * True when the package's manifest marks it debuggable.
     */
    public static boolean isAppDebug(Context context, String packageName) {
        try {
            // Works for any installed package name, not only this app; an unknown name ends in the
            // catch and counts as not debuggable.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Turns off the "Detected problems with API compatibility" dialog that Android P shows for
     * hidden-API use (ActivityThread.mHiddenApiWarningShown). Later versions don't show it.
     */
    public static void closeAndroidPDialog() {
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.P) {
            return;
        }
        try {
            // currentActivityThread is static, so it is invoked with a null receiver.
            // setAccessible is needed at each step because the members aren't public. Any failure
            // is printed, and the call returns without effect.
            Class<?> cls = Class.forName("android.app.ActivityThread");
            Method current = cls.getDeclaredMethod("currentActivityThread");
            current.setAccessible(true);
            Object activityThread = current.invoke(null);
            Field field = cls.getDeclaredField("mHiddenApiWarningShown");
            field.setAccessible(true);
            field.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
