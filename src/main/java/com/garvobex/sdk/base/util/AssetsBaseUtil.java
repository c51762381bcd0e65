/*
 * Opens asset files by a path relative to the assets folder. The caller owns the returned stream,
 * must close it, and must handle null.
 */
package com.garvobex.sdk.base.util;

import android.app.Activity;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads files from the app's assets.
 */
public class AssetsBaseUtil {

    /**
     * An open stream of assets/path, or null when there is no such file.
     */
    public static InputStream getFile(Activity activity, String path) {
        try {
            return activity.getAssets().open(path);
        } catch (IOException e) {
            return null;
        }
    }
}
