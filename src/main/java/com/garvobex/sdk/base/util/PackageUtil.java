/*
 * Answers questions about other packages through the application context held by ContextBaseUtil:
 * whether a package is installed and what its version name is. The fixed per-app checks all reduce
 * to isAppInstalled, and two of them accept either of two package ids. compareToVersionName is
 * separate and compares dotted version names numerically once PatternUtil accepts both. Lookups
 * log their outcome at verbose level.
 */
package com.garvobex.sdk.base.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 应用工具类
 */
public class PackageUtil {
    /**
     * 是否安装了应用
     */
    public static boolean isAppInstalled(String packageName) {
        // If there is no application context or PackageManager, the result is false and nothing is
        // logged.
        boolean isInstalled = false;
        if (ContextBaseUtil.getInstance().getApplicationContext() == null) {
            return isInstalled;
        }
        PackageManager pm = ContextBaseUtil.getInstance().getApplicationContext().getPackageManager();
        if (pm == null) {
            return isInstalled;
        }
        try {
            // Flags 0 asks for no extra details. NameNotFoundException is the not-installed case.
            // On newer Android versions, a package hidden by package-visibility rules also reports
            // as not installed.
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            if (packageInfo != null) {
                isInstalled = true;
            }
            LogBaseUtil.verboseOneSDKTag("App " + packageName + ", isInstall = " + isInstalled);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            LogBaseUtil.verboseOneSDKTag("App " + packageName + ", notInstall");
        }
        return isInstalled;
    }

    /**
     * 获取应用版本名
     */
    public static String getAppVersionName(String packageName) {
        // Stays null when there is no context or PackageManager or the package is not found. A
        // found package can still have a null versionName.
        String appVersionName = null;
        if (ContextBaseUtil.getInstance().getApplicationContext() == null) {
            return appVersionName;
        }
        PackageManager pm = ContextBaseUtil.getInstance().getApplicationContext().getPackageManager();
        if (pm == null) {
            return appVersionName;
        }
        try {
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            appVersionName = packageInfo.versionName;
            LogBaseUtil.verboseOneSDKTag("App " + packageName + ", versionName = " + appVersionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            LogBaseUtil.verboseOneSDKTag("App " + packageName + ", notInstall");
        }
        return appVersionName;
    }

    /**
     * 是否安装了微博
     */
    public static boolean isWeiboClientInstalled() {
        return isAppInstalled("com.sina.weibo");
    }

    /**
     * 是否安装了QQ
     */
    public static boolean isQQClientInstalled() {
        // Either package id counts. The || short-circuits, so the second lookup runs only when the
        // first package is absent.
        return isAppInstalled("com.tencent.mobileqq") || isAppInstalled("com.tencent.tim");
    }

    /**
     * 是否安装了QQ空间
     */
    public static boolean isQQZoneClientInstalled() {
        return isAppInstalled("com.qzone");
    }

    /**
     * 是否安装了微信
     */
    public static boolean isWeixinClientInstalled() {
        return isAppInstalled("com.tencent.mm");
    }

    /**
     * 是否安装了TapTap
     */
    public static boolean isTapTapClientInstalled() {
        return isAppInstalled("com.taptap");
    }

    /**
     * 是否安装了抖音
     */
    public static boolean isDouyinClientInstalled() {
        return isAppInstalled("com.ss.android.ugc.aweme");
    }

    /**
     * 是否安装快手
     */
    public static boolean isKuaishouClientInstalled() {
        // Same rule as above: either id counts, and the second is checked only if the first is
        // missing.
        return isAppInstalled("com.smile.gifmaker")
                || isAppInstalled("com.kuaishou.nebula");
    }

    /**
     * 是否安装小红书
     */
    public static boolean isXhsClientInstalled() {
        return isAppInstalled("com.xingin.xhs");
    }

    /**
     * 比较版本名大小
     *
     * @return 0 版本名相等<br>
     * -1 v1版本名小于v2版本名<br>
     * 1 v1版本名大于v2版本名
     */
    public static int compareToVersionName(String v1, String v2) throws IllegalArgumentException {
        // Both names must pass PatternUtil.isVersionName. Otherwise IllegalArgumentException is
        // thrown before any parsing.
        if (!(PatternUtil.isVersionName(v1) && PatternUtil.isVersionName(v2))) {
            throw new IllegalArgumentException("versionName不符合格式");
        }
        // The dot is escaped because split takes a regex. Only indexes 0 to 2 of each array are
        // read afterwards.
        String[] v1Split = v1.split("\\.");
        String[] v2Split = v2.split("\\.");
        // Parsing to int makes the comparison numeric, so "1.10.0" is greater than "1.9.0", unlike
        // plain string order.
        int v1Major = Integer.parseInt(v1Split[0]);
        int v1Minor = Integer.parseInt(v1Split[1]);
        int v1Patch = Integer.parseInt(v1Split[2]);
        int v2Major = Integer.parseInt(v2Split[0]);
        int v2Minor = Integer.parseInt(v2Split[1]);
        int v2Patch = Integer.parseInt(v2Split[2]);
        // Integer.compare returns -1, 0 or 1. Parts are compared from major to patch, and the
        // first unequal part decides. For example "2.0.5" against "2.1.0" gives 0 for major, then
        // -1 for minor, and the patch is never checked.
        int r = Integer.compare(v1Major, v2Major);
        if (r != 0) {
            return r;
        } else {
            r = Integer.compare(v1Minor, v2Minor);
        }

        if (r != 0) {
            return r;
        } else {
            // Reached only when major and minor are both equal, so the patch alone decides, e.g.
            // "3.2.1" against "3.2.1" gives 0.
            return Integer.compare(v1Patch, v2Patch);
        }
    }
}
