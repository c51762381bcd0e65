package com.jalsania.happysugar.m.bt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;

import com.google.gson.JsonObject;
import com.jalsania.unity.ImagePickerWrap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ImageSaveAndPickTest {
    private GameActivity activity;
    private File image;
    /**
     * Filled by saveListener and cleared before each save, so index 0 holds that save's answer.
     */
    private final List<String> results = new ArrayList<>();

    private final CustomSaveImageListener saveListener = new CustomSaveImageListener() {
        @Override
        public void onComplete() {
            results.add("complete");
        }

        @Override
        public void onError(int code) {
            results.add("error " + code);
        }
    };

    @Before
    public void setUp() throws Exception {
        Support.startServer();
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        image = new File(activity.getCacheDir(), "card.png");
        Files.write(image.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
    }

    /**
     * Saves, then waits for the first listener call, returned as "complete" or as "error" with its
     * code.
     */
    private String save(String path) {
        results.clear();
        activity.SaveImage(path, "card", "Happy Sugar", saveListener);
        Support.await(() -> !results.isEmpty());
        return results.get(0);
    }

    @Test
    public void saveImageGoesToTheAlbumOrFails() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals("complete", save(image.getPath()));
        // A path with no file behind it fails with -999.
        assertEquals("error -999", save(image.getPath() + ".gone"));
    }

    @Test
    public void refusedStoragePermissionIsReported() {
        results.clear();
        activity.SaveImage(image.getPath(), "card", "Happy Sugar", saveListener);
        // Without the storage permission, the save waits for the permission answer. A denial
        // passed to the activity gives error -1 with no further wait.
        activity.onRequestPermissionsResult(334, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("error -1", results.get(0));
    }

    @Test
    public void pickedImageComesBackToUnity() {
        // getImagePath starts an ACTION_PICK. A result carrying the file URI comes back with
        // status 0 and the file's path.
        ImagePickerWrap.getImagePath("{}");
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Earlier messages are dropped so the await sees only this result.
        Support.clear();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        JsonObject picked = Support.await("key_image_picked");
        assertEquals(0, picked.get("statusCode").getAsInt());
        assertEquals(image.getPath(), picked.get("path").getAsString());

        // A gallery that resolves ACTION_PICK on external images is registered so pickImage has an
        // app to start.
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "com.android.gallery3d";
        gallery.activityInfo.name = "Gallery";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), gallery);
        ImagePickerWrap.pickImage("{\"doCrop\":false}");
        pick = shadowOf(activity).getNextStartedActivityForResult();
        Support.clear();
        // A cancelled pick comes back with status -1.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertEquals(-1, Support.await("key_image_picked").get("statusCode").getAsInt());
    }
}
