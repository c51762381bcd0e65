package com.jalsania.happysugar.m.bt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.jalsania.screenshot.ScreenshotWrap;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreenshotTest {
    private static final Uri IMAGES = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    private Activity activity;
    private ContentResolver resolver;

    /** The device's image store: its newest image is the last one "taken". */
    public static class MediaProvider extends ContentProvider {
        static String newest;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED});
            if (newest != null) {
                cursor.addRow(new Object[]{newest, System.currentTimeMillis() / 1000});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        resolver = activity.getContentResolver();
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        MediaProvider.newest = null;
        Support.clear();
    }

    private void takeImage(String path) {
        MediaProvider.newest = path;
        resolver.notifyChange(Uri.withAppendedPath(IMAGES, "1"), null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void screenshotIsReportedToUnityUntilDestroyed() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ScreenshotWrap.init("{}");
        Support.await(() -> !shadowOf(resolver).getContentObservers(IMAGES).isEmpty());

        takeImage("/sdcard/Pictures/photo_1.jpg");
        assertNull(Support.find("key_screenshot"));
        takeImage("/sdcard/Pictures/Screenshots/Screenshot_2.png");
        assertEquals("/sdcard/Pictures/Screenshots/Screenshot_2.png", Support.await("key_screenshot").get("path").getAsString());
        assertEquals("/sdcard/Pictures/Screenshots/Screenshot_2.png", Support.find("key_receive_screenshot_image").get("path").getAsString());

        ScreenshotWrap.destroy("{}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(resolver).getContentObservers(IMAGES).isEmpty());
    }

    @Test
    public void gameActivitySnapshotListenerHearsScreenshots() throws Exception {
        Support.startServer();
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        List<String> shots = new ArrayList<>();
        game.InitSnapshot();
        game.AddSnapshotListener(shots::add);
        Support.await(() -> !shadowOf(resolver).getContentObservers(IMAGES).isEmpty());

        takeImage("/sdcard/DCIM/Screenshots/Screenshot_3.jpg");
        assertEquals(Collections.singletonList("/sdcard/DCIM/Screenshots/Screenshot_3.jpg"), shots);
        assertNull(Support.find("key_screenshot"));

        game.DestorySnapshot();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(resolver).getContentObservers(IMAGES).isEmpty());
    }

    @Test
    public void withoutStoragePermissionNothingIsWatched() {
        ScreenshotWrap.init("{}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(resolver).getContentObservers(IMAGES).isEmpty());
    }
}
