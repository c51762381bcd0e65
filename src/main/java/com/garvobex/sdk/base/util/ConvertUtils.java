/*
 * Conversions use the system display density and round by adding 0.5 before truncating; map2json
 * uses a default Gson.
 */
package com.garvobex.sdk.base.util;

import android.content.res.Resources;

import com.google.gson.Gson;

import java.util.Map;

/**
 * dp/px conversions with the screen's density, and map to JSON.
 */
public class ConvertUtils {

    public static int dp2px(float dpValue) {
        // Example: 10 dp at density 2.75 is 27.5, and adding 0.5 gives 28 px.
        return (int) (dpValue * density() + 0.5f);
    }

    public static int px2dp(float pxValue) {
        return (int) (pxValue / density() + 0.5f);
    }

    private static float density() {
        return Resources.getSystem().getDisplayMetrics().density;
    }

    public static String map2json(Map<?, ?> map) {
        return new Gson().toJson(map);
    }
}
