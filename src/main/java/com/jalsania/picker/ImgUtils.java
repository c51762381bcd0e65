/*
 * Turns a picked image Uri into a file path. getPath tries the Uri's own path for file Uris, then
 * a path decoded from a document id or read from the DATA column through queryData; when that
 * yields no readable file, copyToCache streams the content into the app cache. Failures are logged
 * and surface as null inside and an empty string outside.
 */
package com.jalsania.picker;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Image Uri helpers for the picker.
 */
public class ImgUtils {
    private static final String TAG = "ImgUtils";

    /**
     * The file path behind a file, media or document Uri. A content Uri without a readable file
     * path is copied into the cache, so a path always comes back ("" only when nothing could be
     * read).
     */
    public static String getPath(Activity activity, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        if (DocumentsContract.isDocumentUri(activity, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            // Document ids look like type:value; e.g. primary:DCIM/a.jpg splits into primary and
            // DCIM/a.jpg, giving the external storage root plus /DCIM/a.jpg.
            String[] split = docId.split(":");
            if ("com.android.externalstorage.documents".equals(uri.getAuthority()) && split.length > 1
                    && "primary".equalsIgnoreCase(split[0])) {
                path = Environment.getExternalStorageDirectory() + "/" + split[1];
            } else if ("com.android.providers.media.documents".equals(uri.getAuthority()) && split.length > 1) {
                // For media documents the part after the colon is the row id, e.g. image:42 looks
                // up _ID 42.
                path = queryData(activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media._ID + "=?", new String[]{split[1]});
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority()) && TextUtils.isDigitsOnly(docId)) {
                // Download ids are used only when the whole id is digits, since parseLong would
                // throw otherwise.
                path = queryData(activity, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId)), null, null);
            }
        } else if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            path = queryData(activity, uri, null, null);
        }
        // A found path is used only if the file is readable now; otherwise, or when nothing was
        // found, the content is copied.
        if (path != null && new File(path).canRead()) {
            return path;
        }
        return copyToCache(activity, uri);
    }

    /**
     * Returns the DATA column of the first matching row, or null when the query returns nothing,
     * has no rows, or throws.
     */
    private static String queryData(Activity activity, Uri uri, String selection, String[] args) {
        try (Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, selection, args, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (Exception e) {
            Log.d(TAG, "queryData fail, message: " + e.getMessage());
        }
        return null;
    }

    private static String copyToCache(Activity activity, Uri uri) {
        String name = "picked_" + System.currentTimeMillis() + ".jpg";
        try (Cursor cursor = activity.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !TextUtils.isEmpty(cursor.getString(0))) {
                // getName keeps only the last path segment, e.g. x/y.png becomes y.png, so the
                // copy is named y.png.
                name = new File(cursor.getString(0)).getName();
            }
        } catch (Exception e) {
            Log.d(TAG, "query display name fail, message: " + e.getMessage());
        }
        File dir = new File(activity.getCacheDir(), "picked");
        File file = new File(dir, name);
        // The stream is opened before the folder is created, so an unreadable Uri creates nothing;
        // a cached file with the same name is overwritten.
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            if (in == null || (!dir.exists() && !dir.mkdirs())) {
                return "";
            }
            try (OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            Log.d(TAG, "copy picked image fail, message: " + e.getMessage());
            return "";
        }
    }
}
