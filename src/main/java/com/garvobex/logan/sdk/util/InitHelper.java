/*
 * Builds a LoganConfig for each product id. Each product keeps its log files apart in its own
 * folder, while all of them share the app cache directory as Logan's cache path.
 */
package com.garvobex.logan.sdk.util;

import android.content.Context;

import com.dianping.logan.LoganConfig;

import java.io.File;

/**
 * Logan settings of a product: its files under files/bt_logan_&lt;productId&gt;, kept 7 days, at most
 * 10 MB a day.
 */
public class InitHelper {

    public static LoganConfig buildInitConfig(Context context, int productId) {
        File dir = new File(context.getFilesDir(), "bt_logan_" + productId);
        return new LoganConfig.Builder()
                .setCachePath(context.getCacheDir().getAbsolutePath())
                .setPath(dir.getAbsolutePath())
                .setMaxFile(10)
                .setDay(7)
                .build();
    }
}
