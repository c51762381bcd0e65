/*
 * Collects screen helpers: hiding the system bars, working out which orientation an activity asks
 * for, reading display size and density, and two reflection-based routines that act only on API
 * level 26. A lazily created singleton holds the one piece of state. That state is an orientation
 * that is either set by the caller or read once from the launcher activity, then reused by
 * getLauncherScreenOrientation and isScreenLandscapePreSet. The size and density helpers are
 * static and read fresh values on every call.
 */
package com.garvobex.sdk.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ScreenUtil {
    private static volatile ScreenUtil instance;
    /**
     * Null until set or first resolved. Once filled, every later call returns it, even for a
     * different context, until setScreenOrientation stores null again.
     */
    private volatile Integer screenOrientation;

    public static ScreenUtil getInstance() {
        if (instance == null) {
            synchronized (ScreenUtil.class) {
                if (instance == null) {
                    instance = new ScreenUtil();
                }
            }
        }
        return instance;
    }

    private ScreenUtil() {
    }


    public void hideNavigationBar(Activity activity) {
        if (null != activity) {
            hideNavigationBar(activity.getWindow());
        }
    }


    public void hideNavigationBar(Window window)  {
        final View decorView = window.getDecorView();
        // These flags lay the content out behind the status and navigation bars and hide both;
        // sticky immersive mode lets a swipe reveal the bars only briefly.
        decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        decorView.setFitsSystemWindows(false);
        // Whenever the system clears the fullscreen flag, the listener reapplies all flags by
        // calling this method again, which also installs a fresh listener.
        decorView.setOnSystemUiVisibilityChangeListener(visibility -> {
            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                hideNavigationBar(window);
            }
        });
    }


    public void setScreenOrientation(final Integer screenOrientation) {
        this.screenOrientation = screenOrientation;
    }


    /**
     * Returns the override if one is set. Otherwise it reads the launcher activity's manifest
     * orientation and caches it for later calls; with no launcher activity that is unspecified.
     */
    public int getLauncherScreenOrientation(final Context context) {
        if (null != screenOrientation) {
            return screenOrientation;
        }

        final ResolveInfo launcherInfo = getLauncherInfo(context);

        final int orientation = launcherInfo == null ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED : launcherInfo.activityInfo.screenOrientation;

        return screenOrientation = orientation;
    }

    /**
     * Resolves the MAIN/LAUNCHER intent restricted to this package; resolveActivity returns null
     * when no activity matches.
     */
    private ResolveInfo getLauncherInfo(final Context context) {
        final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        mainIntent.setPackage(context.getPackageName());

        final PackageManager pm = context.getPackageManager();
        return pm.resolveActivity(mainIntent, 0);
    }


    public boolean isScreenLandscapePreSet(Activity activity) {
        if (activity == null) {
            return true;
        }
        int requestedOrientation = activity.getRequestedOrientation();
        // SCREEN_ORIENTATION_BEHIND is replaced by the launcher orientation. Any value outside the
        // four portrait constants counts as landscape, UNSPECIFIED and SENSOR included, and so
        // does a null activity. Example: USER_PORTRAIT gives false, UNSPECIFIED gives true.
        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_BEHIND) {
            requestedOrientation = getLauncherScreenOrientation(activity);
        }

        return !(requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                || requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                || requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                || requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
    }


    /**
     * Unlike isScreenLandscapePreSet, this reads the current configuration, so it reports the
     * orientation in effect now rather than the one requested.
     */
    public boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isTranslucentOrFloating(Activity activity) {
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            return false;
        }
        boolean isTranslucentOrFloating = false;
        TypedArray ta = null;
        try {
            // Reads the internal Window styleable array through reflection and hands the resolved
            // attributes to the hidden static ActivityInfo.isTranslucentOrFloating. Any failure on
            // the way is logged and the result stays false, while the finally block still recycles
            // the TypedArray.
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable")
                    .getField("Window").get(null);
            ta = activity.obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            isTranslucentOrFloating = (boolean) m.invoke(null, ta);
            m.setAccessible(false);
        } catch (Exception e) {
            LogBaseUtil.errorOneSDKTag("isTranslucentOrFloating invoke error msg = " + e.getMessage());
        } finally {
            if (ta != null) {
                ta.recycle();
            }
        }
        return isTranslucentOrFloating;
    }


    public static boolean fixOrientation(Activity activity) {
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            return false;
        }
        try {
            // Changes the activity's own ActivityInfo through its private field, clearing the
            // requested orientation to UNSPECIFIED. True means the write happened; false means the
            // API level did not match or reflection failed.
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo activityInfo = (ActivityInfo) field.get(activity);
            activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            LogBaseUtil.errorOneSDKTag("Fix orientation for 8.0 encountered exception");
            return false;
        }

    }


    public static int getScreenWidth(Context context) {
        WindowManager wm = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
        if (wm == null) return -1;
        Point point = new Point();
        // From API 17, getRealSize reports the full display without subtracting system
        // decorations; older levels fall back to getSize. -1 signals that no WindowManager was
        // available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            wm.getDefaultDisplay().getRealSize(point);
        } else {
            wm.getDefaultDisplay().getSize(point);
        }
        return point.x;
    }


    public static int getScreenHeight(Context context) {
        WindowManager wm = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
        if (wm == null) return -1;
        Point point = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            wm.getDefaultDisplay().getRealSize(point);
        } else {
            wm.getDefaultDisplay().getSize(point);
        }
        return point.y;
    }


    public static float getSmallestWidth(Context context) {
        float density = getScreenDensity(context);
        // Pixel sizes are converted to dp by the density factor. Example: 1080 by 2340 pixels at
        // density 3.0 gives 360 by 780 dp, so 360 is returned. A missing WindowManager turns the
        // -1 sentinel into a small negative value here.
        float heightDp = getScreenHeight(context) / density;
        float widthDp = getScreenWidth(context) / density;
        return Math.min(heightDp, widthDp);
    }


    public static float getScreenDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int getScreenDensityDpi(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }
}
