/*
 * Checks, lists and requests runtime permissions for the app, and interprets the outcome of a
 * request. Callers pass permission group names, and getRequestAndDeniedPermissions expands each
 * one through PermissionConstants. It keeps only the permissions the app's manifest declares, and
 * request sends that list to the activity. When the activity receives the outcome,
 * checkPermissionResult turns the grant array into listener calls, using shouldRationale to
 * separate a denial that can be asked again from one that cannot. Every check and manifest lookup
 * uses the application context from ContextBaseUtil.
 */
package com.garvobex.sdk.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Pair;

import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

import com.garvobex.sdk.base.constants.PermissionConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PermissionHelperUtils {
    /**
     * Receives the outcome that checkPermissionResult derives from a grant array.
     * onPermanentlyDenied is optional and does nothing unless overridden, and it is only ever
     * called after onDenied, never instead of it.
     */
    public interface PermissionResultListener {
        void onGranted();

        void onDenied();

        default void onPermanentlyDenied() {

        }
    }

    public static boolean isGranted(String permission) {
        Context context = ContextBaseUtil.getInstance().getApplicationContext();
        // Both branches compare with PERMISSION_GRANTED; below API 23 PermissionChecker is asked
        // instead of ContextCompat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        } else {
            return PermissionChecker.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        }
    }

    public static List<String> getPermissions() {
        return getPermissions(ContextBaseUtil.getInstance().getApplicationContext().getPackageName());
    }


    public static List<String> getPermissions(final String packageName) {
        final PackageManager pm = ContextBaseUtil.getInstance().getApplicationContext().getPackageManager();
        try {
            // Reads the permissions the package requests in its manifest. A package that requests
            // none yields a null array, which maps to an empty list, and an unknown package name
            // falls into the catch and also returns an empty list.
            final PackageInfo pi = pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            final String[] permissions = pi.requestedPermissions;
            if (permissions == null) {
                return Collections.emptyList();
            }
            // Arrays.asList gives a fixed-size view of the array, so callers must not add or
            // remove entries.
            return Arrays.asList(permissions);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return Collections.emptyList();
    }


    private static Pair<List<String>, List<String>> getRequestAndDeniedPermissions(String... requestPerGroup) {
        List<String> requestPer = new ArrayList<>();
        List<String> deniedPer = new ArrayList<>();

        List<String> manifestPer = getPermissions();

        // Example: a group whose constants expand to two permissions, only one of them in the
        // manifest, adds that one to the request list and does not mark the group denied. A group
        // with none declared is added by its group name to the second list. Groups that share a
        // permission add it twice.
        for (String permission : requestPerGroup) {
            String[] permissions = PermissionConstants.getPermissions(permission);
            boolean deny = true;

            for (String perItem : permissions) {
                if (manifestPer.contains(perItem)) {
                    requestPer.add(perItem);
                    deny = false;
                }
            }

            if (deny) {
                deniedPer.add(permission);
            }
        }

        return Pair.create(requestPer, deniedPer);
    }


    public static void request(Activity activity, int requestCode, String... permissionGroupArray) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }

        if (permissionGroupArray == null || permissionGroupArray.length == 0) {
            return;
        }

        // Only the request list is used. Groups with no declared permission are dropped silently,
        // and when nothing remains no request is made, so no result callback will arrive.
        List<String> permissions = getRequestAndDeniedPermissions(permissionGroupArray).first;
        if (!permissions.isEmpty()) {
            activity.requestPermissions(permissions.toArray(new String[0]), requestCode);
        }
    }


    public static boolean shouldRationale(Activity activity, String... permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }

        if (permissions == null || permissions.length == 0 || activity == null) {
            return false;
        }
        for (String permission : permissions) {
            if (activity.shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }


    public static void checkPermissionResult(Activity activity, String[] permissions, int[] grantResults, PermissionResultListener listener) {
        if (permissions == null || grantResults == null) {
            return;
        }

        if (permissions.length == 0 || grantResults.length == 0) {
            return;
        }

        if (listener == null) {
            return;
        }

        boolean anyDenied = false;
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                anyDenied = true;
                break;
            }
        }

        if (anyDenied) {
            listener.onDenied();

            // shouldRationale returns true if any permission in the result still warrants a
            // rationale. Only when none do, or when the activity is null, is the denial also
            // reported as permanent.
            if (!shouldRationale(activity, permissions)) {
                listener.onPermanentlyDenied();
            }
        } else {
            listener.onGranted();
        }
    }
}
