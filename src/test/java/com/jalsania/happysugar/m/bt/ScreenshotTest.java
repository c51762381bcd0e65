/*
 * Tests screenshot detection. The watcher registers a content observer on the external images URI,
 * and UnityHost.ImageStore is registered as a provider so the test can add images and fire that
 * observer. Paths that look like screenshots are reported to Unity under key_screenshot and
 * key_receive_screenshot_image, or to GameActivity's snapshot listener instead, while other images
 * are ignored. setUp resets the provider's newest entry and the recorded answers so each test
 * starts empty.
 */
package com.jalsania.happysugar.m.bt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.jalsania.screenshot.ScreenshotWrap;
import com.unity3d.player.UnityHost;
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

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        resolver = activity.getContentResolver();
        // Registers the image store under the MediaStore authority so that queries and
        // notifications on the images URI go through it.
        Robolectric.setupContentProvider(UnityHost.ImageStore.class, MediaStore.AUTHORITY);
        UnityHost.ImageStore.newest = null;
        Support.clear();
    }

    private void takeImage(String path) {
        // Adds the image, then idles the looper so the observer callback and its report run before
        // the assertions.
        UnityHost.ImageStore.take(resolver, path);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void screenshotIsReportedToUnityUntilDestroyed() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ScreenshotWrap.init("{}");
        // Init registers the observer asynchronously, so the test waits for it to appear.
        Support.await(() -> !shadowOf(resolver).getContentObservers(IMAGES).isEmpty());
        // the game inits again (a scene reload): the first watch stops, a new one starts
        ScreenshotWrap.init("{}");
        Support.await(() -> !shadowOf(resolver).getContentObservers(IMAGES).isEmpty());

        takeImage("/sdcard/Pictures/photo_1.jpg");
        // An image outside a Screenshots folder and without a Screenshot name is not reported.
        assertNull(Support.find("key_screenshot"));
        takeImage("/sdcard/Pictures/Screenshots/Screenshot_2.png");
        assertEquals("/sdcard/Pictures/Screenshots/Screenshot_2.png", Support.await("key_screenshot").get("path").getAsString());
        // The same path is also answered under a second key.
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
        // Through GameActivity, the path goes only to the added listener and not to Unity's key.
        assertEquals(Collections.singletonList("/sdcard/DCIM/Screenshots/Screenshot_3.jpg"), shots);
        assertNull(Support.find("key_screenshot"));

        // DestorySnapshot removes the observer, as destroy does for the wrapper.
        game.DestorySnapshot();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(resolver).getContentObservers(IMAGES).isEmpty());
    }

    @Test
    public void withoutStoragePermissionNothingIsWatched() {
        // READ_EXTERNAL_STORAGE is not granted here, so init registers no observer.
        ScreenshotWrap.init("{}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(resolver).getContentObservers(IMAGES).isEmpty());
    }
}
