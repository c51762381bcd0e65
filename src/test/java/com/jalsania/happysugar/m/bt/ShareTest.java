/*
 * Tests sharing through GameActivity.Share and ShareNoPlatform. The platform is passed as the
 * ordinal of ShareManager.SharePlatform, and the result comes back through CustomShareListener as
 * a code. Client apps are faked by installing bare PackageInfo entries, and each share is observed
 * as the intent the activity starts. SinaWeibo shares go through WbShareStandInActivity, whose
 * result is fed back, while ShareNoPlatform shows a picker of installed platforms. Errors for a
 * missing client, a missing file or an unsupported type are checked last.
 */
package com.jalsania.happysugar.m.bt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.garvobex.onesdk.share.ShareManager;
import com.sina.weibo.sdk.share.WbShareStandInActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * Client package for each platform, indexed by SharePlatform ordinal; com.tencent.mm appears
     * twice because two platforms use the same app.
     */
    private static final String[] CLIENTS = {"com.sina.weibo", "com.tencent.mm", "com.tencent.mm", "com.tencent.mobileqq",
            "com.qzone", "com.ss.android.ugc.aweme", "com.xingin.xhs", "com.smile.gifmaker"};
    /**
     * Share type codes passed to Share and ShareNoPlatform.
     */
    private static final int WEB = 0, PIC = 1, TEXT = 2, VIDEO = 3;
    private GameActivity activity;
    /**
     * Listener results in the form "complete|error|cancel code"; the share helper clears the list
     * before each call.
     */
    private final List<String> results = new ArrayList<>();
    private File image;

    private final CustomShareListener listener = new CustomShareListener() {
        @Override
        public void onComplete(int code) {
            results.add("complete " + code);
        }

        @Override
        public void onError(int code) {
            results.add("error " + code);
        }

        @Override
        public void onCancel(int code) {
            results.add("cancel " + code);
        }
    };

    @Before
    public void setUp() throws Exception {
        Support.startServer();
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        image = new File(activity.getExternalFilesDir(null), "share.png");
        Files.write(image.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
    }

    private void install(String pkg) {
        // A bare PackageInfo with only the package name is enough for the share code to treat the
        // client as installed.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    /** GA.Share maps (title, content, imgUrl, actionUrl, musicUrl) onto (text, title, filePath, imageUrl, webUrl). */
    private String share(int type, ShareManager.SharePlatform platform, String filePath) {
        // Clearing first ensures that results.get(0) is this share's answer, not an earlier one.
        results.clear();
        activity.Share("text", "title", filePath, null, "https://game.example/event", type, platform.ordinal(), listener);
        Support.await(() -> !results.isEmpty());
        return results.get(0);
    }

    @Test
    public void shareReachesEachInstalledPlatformApp() {
        for (String pkg : CLIENTS) {
            install(pkg);
        }
        ShadowActivity shadow = shadowOf(activity);
        for (ShareManager.SharePlatform platform : ShareManager.SharePlatform.values()) {
            if (platform == ShareManager.SharePlatform.SinaWeibo) {
                continue;
            }
            // Platforms from DouYin onward in the enum share files only, so they get the PIC type;
            // the rest share the web link.
            boolean fileOnly = platform.ordinal() >= ShareManager.SharePlatform.DouYin.ordinal();
            assertTrue(activity.IsShow(platform.ordinal()));
            // Each direct intent share answers complete 9.
            assertEquals(platform.name(), "complete 9", share(fileOnly ? PIC : WEB, platform, image.getPath()));
            Intent sent = shadow.getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            // The intent targets the platform's own package from CLIENTS.
            assertEquals(CLIENTS[platform.ordinal()], sent.getPackage());
        }
    }

    @Test
    public void weiboShareResultComesBackThroughTheActivityResult() {
        install("com.sina.weibo");
        results.clear();
        activity.Share("text", "title", image.getPath(), null, null, PIC, ShareManager.SharePlatform.SinaWeibo.ordinal(), listener);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(WbShareStandInActivity.REQUEST_SHARE, started.requestCode);
        Activity page = Robolectric.buildActivity(WbShareStandInActivity.class, started.intent).setup().get();
        shadowOf(activity).receiveResult(started.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertEquals("complete 0", results.get(0));

        results.clear();
        activity.Share("text", "title", null, null, null, TEXT, ShareManager.SharePlatform.SinaWeibo.ordinal(), listener);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // A cancelled result answers cancel -2.
        assertEquals("cancel -2", results.get(0));
    }

    @Test
    public void sharePanelSharesThePickedPlatformOrCancels() {
        install("com.tencent.mm");
        results.clear();
        activity.ShareNoPlatform("text", "title", null, null, "https://game.example/event", WEB, listener);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog panel = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, panel.getListView().getAdapter().getCount()); // Wechat, WechatMoments
        // Picking the first entry shares to it and answers complete 9; dismissing the panel
        // instead answers cancel 9.
        shadowOf(panel).clickOnItem(0);
        Support.await(() -> !results.isEmpty());
        assertEquals("complete 9", results.get(0));

        results.clear();
        activity.ShareNoPlatform("text", "title", null, null, "https://game.example/event", WEB, listener);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("cancel 9", results.get(0));
    }

    @Test
    public void missingClientFileOrTypeIsReported() {
        assertFalse(activity.IsShow(ShareManager.SharePlatform.QQ.ordinal()));
        // QQ is not installed, so IsShow is false and sharing answers error -1; the picker with no
        // installed platform also answers error -1.
        assertEquals("error -1", share(WEB, ShareManager.SharePlatform.QQ, null));
        results.clear();
        activity.ShareNoPlatform("text", "title", null, null, null, TEXT, listener);
        Support.await(() -> !results.isEmpty());
        assertEquals("error -1", results.get(0));

        install("com.ss.android.ugc.aweme");
        install("com.tencent.mobileqq");
        // -203 answers a file that does not exist, and -204 answers a type the platform does not
        // take: text on DouYin, video on QQ.
        assertEquals("error -203", share(PIC, ShareManager.SharePlatform.DouYin, image.getPath() + ".gone"));
        assertEquals("error -204", share(TEXT, ShareManager.SharePlatform.DouYin, image.getPath()));
        assertEquals("error -204", share(VIDEO, ShareManager.SharePlatform.QQ, image.getPath()));
        // a platform index the game doesn't know reaches no platform: the call throws back to the game
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> activity.Share("t", "c", null, null, null, WEB, 99, listener));
    }
}
