/*
 * Lists the splash images bundled in one assets folder, keeping only the names that fit the splash
 * pattern. A folder that can't be read is logged and gives an empty list, so callers never get
 * null.
 */
package com.garvobex.onesdk.common.utils;

import android.app.Activity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class AssetsUtil {
    private static final String SPLASH_DIR = "garvobex";
    /**
     * Needs at least one digit, then a dot and a non-empty extension. For example,
     * garvobex_splash_1.png matches, but garvobex_splash_.png does not.
     */
    private static final Pattern SPLASH_NAME = Pattern.compile("garvobex_splash_\\d+\\..+");

    /**
     * Names (without the folder) of the splash images in assets/garvobex/, garvobex_splash_<n>.<ext>.
     */
    public static List<String> getSplashFile(Activity activity) {
        List<String> list = new ArrayList<>();
        try {
            String[] names = activity.getAssets().list(SPLASH_DIR);
            if (names != null) {
                for (String name : names) {
                    if (SPLASH_NAME.matcher(name).matches()) {
                        list.add(name);
                    }
                }
            }
        } catch (IOException e) {
            LogUtil.e("getSplashFile error: " + e.getMessage());
        }
        return list;
    }
}
