/*
 * Copies an image file from a path into the shared image collection through MediaStore.
 * saveImageToAlubm starts a worker thread that runs insertImage, then posts the boolean result to
 * the main looper and reports it through an ImgResultListener. insertImage first inserts a
 * MediaStore row with name, description, MIME type and date, then streams the file's bytes into
 * that row, deleting the row if anything throws. The single INSTANCE holds only constants, so
 * concurrent saves share no state.
 */
package com.jalsania.picker;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Saves images into the device's photo album (MediaStore).
 */
public class ImagePickerManager {
    public static final ImagePickerManager INSTANCE = new ImagePickerManager();
    private static final String TAG = "ImagePickerManager";

    private ImagePickerManager() {
    }

    /**
     * Copies the image file at path into MediaStore Images, named name and described (and, from
     * Android 10, filed under Pictures/) by desc. Runs off the main thread; the listener is called
     * on the main thread.
     */
    public void saveImageToAlubm(Context context, final String path, final String name, final String desc, final ImgResultListener listener) {
        // Only the application context is kept by the worker thread, so the caller's Activity is
        // not held while the copy runs.
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean success = insertImage(appContext, path, name, desc);
                // Posting to the main looper is what puts the listener callback on the UI thread,
                // whichever thread did the copy.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // With no listener the image is still saved; only the report is dropped.
                        if (listener == null) {
                            return;
                        }
                        if (success) {
                            listener.onSuccess();
                        } else {
                            listener.onFail();
                        }
                    }
                });
            }
        }, "save-image").start();
    }

    private boolean insertImage(Context context, String path, String name, String desc) {
        // A null or empty path, or a path that is missing or a directory, fails before MediaStore
        // is touched.
        File file = TextUtils.isEmpty(path) ? null : new File(path);
        if (file == null || !file.isFile()) {
            Log.d(TAG, "saveImageToAlubm file not exist: " + path);
            return false;
        }
        // Without a name the file's own name is used, e.g. /sdcard/a/cat.png gives cat.png.
        String displayName = TextUtils.isEmpty(name) ? file.getName() : name;
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, displayName);
        values.put(MediaStore.Images.Media.TITLE, displayName);
        values.put(MediaStore.Images.Media.DESCRIPTION, desc);
        values.put(MediaStore.Images.Media.MIME_TYPE, mimeType(file.getName()));
        // MediaStore dates are in seconds, so milliseconds are divided down, e.g. 5500 ms becomes
        // 5.
        values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + (TextUtils.isEmpty(desc) ? "" : "/" + desc));
        }
        ContentResolver resolver = context.getContentResolver();
        Uri uri = null;
        try {
            uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                return false;
            }
            try (InputStream in = new FileInputStream(file); OutputStream out = resolver.openOutputStream(uri)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            }
            Log.d(TAG, "saveImageToAlubm success uri = " + uri);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "saveImageToAlubm error: " + e.getMessage());
            // The row was created before the copy, so a failed copy would otherwise leave an empty
            // entry in the album.
            if (uri != null) {
                resolver.delete(uri, null, null);
            }
            return false;
        }
    }

    /**
     * Picks the MIME type from the extension, lower-cased with Locale.ROOT so A.PNG still matches;
     * any other extension, .bmp included, or none falls back to image/jpeg.
     */
    private static String mimeType(String fileName) {
        String lower = fileName.toLowerCase(Locale.ROOT);
        if (lower.endsWith(".png")) {
            return "image/png";
        } else if (lower.endsWith(".gif")) {
            return "image/gif";
        } else if (lower.endsWith(".webp")) {
            return "image/webp";
        }
        return "image/jpeg";
    }
}
