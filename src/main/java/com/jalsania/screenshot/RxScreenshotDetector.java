/*
 * Turns MediaStore image changes into an RxJava Observable of paths. Each subscription registers
 * its own ContentObserver; each change runs queryLatestScreenshot, which checks only the newest
 * image and returns its path if it names a screenshot and is recent. The observer emits that path
 * unless it repeats the last one.
 */
package com.jalsania.screenshot;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Cancellable;

/**
 * Watches MediaStore images and emits the path of each new image whose path contains
 * "screenshot". Unregisters when the subscription is disposed.
 */
public class RxScreenshotDetector {
    private static final String TAG = "RxScreenshotDetector";
    private static final Uri EXTERNAL_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    private static final String[] PROJECTION = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED};
    /**
     * An image added longer ago than this is not a new screenshot (seconds).
     */
    private static final long MAX_AGE_SECONDS = 10;

    public static Observable<String> start(final Activity activity) {
        final ContentResolver resolver = activity.getApplicationContext().getContentResolver();
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) {
                // Built with no Handler, so onChange is not posted to any particular looper before
                // the path is emitted.
                final ContentObserver observer = new ContentObserver(null) {
                    // Repeat notifications for the same image find the same path; remembering the
                    // last emitted one keeps it from being emitted twice in a row.
                    private String lastPath;

                    @Override
                    public void onChange(boolean selfChange, Uri uri) {
                        String path = queryLatestScreenshot(resolver, uri);
                        if (path != null && !path.equals(lastPath) && !emitter.isDisposed()) {
                            lastPath = path;
                            emitter.onNext(path);
                        }
                    }
                };
                // Passing true also delivers changes to item Uris below the images table, such as
                // a single new image's Uri.
                resolver.registerContentObserver(EXTERNAL_URI, true, observer);
                emitter.setCancellable(new Cancellable() {
                    @Override
                    public void cancel() {
                        resolver.unregisterContentObserver(observer);
                    }
                });
            }
        });
    }

    private static String queryLatestScreenshot(ContentResolver resolver, Uri uri) {
        // A Uri inside the images table is queried directly; a null Uri or one elsewhere falls
        // back to the whole table, newest first.
        Uri target = uri == null || !uri.toString().startsWith(EXTERNAL_URI.toString()) ? EXTERNAL_URI : uri;
        try (Cursor cursor = resolver.query(target, PROJECTION, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            long dateAdded = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED));
            // The path must contain screenshot after lower-casing, so Screenshots matches; age is
            // in seconds, e.g. now 1000 and added 995 gives 5, kept, while 985 gives 15, dropped.
            if (path == null || !path.toLowerCase().contains("screenshot")
                    || Math.abs(System.currentTimeMillis() / 1000 - dateAdded) > MAX_AGE_SECONDS) {
                return null;
            }
            return path;
        } catch (Exception e) {
            Log.e(TAG, "query screenshot error: " + e.getMessage());
            return null;
        }
    }
}
