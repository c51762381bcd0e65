/*
 * Tests the log upload that is reached through GameActivity.GetSDKInstance().uploadLog, against a
 * BackendServer started once per class and reset before each test. Each test reinitialises
 * LoganHelper so that it reads a garvobexId of 100309 from the package metadata. Results arrive
 * through a listener that stores code, message and id, and NetMonitorTest.await drives the looper
 * until they appear. The tests cover a successful upload, the time limit on a second upload, the
 * loading dialog in a later activity, and refusal while the log is shut.
 */
package com.jalsania.happysugar.m.bt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.garvobex.logan.R;
import com.garvobex.logan.sdk.listener.BtLoganGlobalListener;
import com.garvobex.onesdk.common.utils.DeviceCodeUtil;
import com.garvobex.onesdk.frame.logan.LoganHelper;
import com.jalsania.sdk.common.utils.SPUtils;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class LogUploadTest {
    /**
     * One entry per listener call, in the form {code, msg, id}, in the order the calls arrive.
     */
    private final List<Object[]> results = new ArrayList<>();
    private final BtLoganGlobalListener listener = (code, msg, id) -> results.add(new Object[]{code, msg, id});
    private GameActivity game;

    @BeforeClass
    public static void startServer() throws Exception {
        BackendServer.start();
    }

    @AfterClass
    public static void stopServer() {
        BackendServer.stop();
    }

    @Before
    public void setUp() throws Exception {
        BackendServer.reset();
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // the game's ids, as its manifest gives them; then the log starts again with them
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).applicationInfo.metaData.putInt("garvobexId", 100309);
        // The metadata is written after the activity is built, so LoganHelper is shut down and
        // initialised again here to pick the id up.
        LoganHelper.getInstance().onDestroy();
        LoganHelper.getInstance().init(game);
    }

    @Test
    public void uploadSendsTheLogAndAnswersWithItsIdThenHoldsTheTimeLimit() throws Exception {
        // Marks privacy as checked so that the line logged next is recorded and ends up in the
        // uploaded body.
        LoganHelper.getInstance().setPrivacyChecked(game);
        LoganHelper.getInstance().logSDK("before upload");
        game.GetSDKInstance().uploadLog(game, false, listener);
        NetMonitorTest.await(() -> results.size() == 1);
        assertEquals(0, results.get(0)[0]);
        // The id that comes back starts with LG followed by the garvobexId set in setUp.
        assertTrue(((String) results.get(0)[2]).startsWith("LG100309"));
        BackendServer.Request upload = BackendServer.requests("/logan/upload.json").get(0);
        // The upload request carries the device code in its imei header.
        assertEquals(DeviceCodeUtil.getDeviceCode(game), upload.headers.get("imei"));
        assertTrue(upload.body.contains("before upload"));

        // A second upload right after the first falls inside BackendServer.loganUploadTimeLimit
        // and is refused with code -1, the formatted limit message and no id.
        game.GetSDKInstance().uploadLog(game, false, listener);
        NetMonitorTest.await(() -> results.size() == 2);
        assertEquals(-1, results.get(1)[0]);
        assertEquals(game.getString(R.string.bt_logan_upload_fail_time_limit, BackendServer.loganUploadTimeLimit), results.get(1)[1]);
        assertNull(results.get(1)[2]);
    }

    @Test
    public void anUploadFromALaterActivityShowsItsLoadingThere() throws Exception {
        game.GetSDKInstance().uploadLog(game, false, listener);
        NetMonitorTest.await(() -> results.size() == 1);
        game.finish();
        GameActivity next = Robolectric.buildActivity(GameActivity.class).setup().get();
        // the time limit has passed since that upload
        SPUtils.getInstance(next).put("sp_key_last_upload_time", 0L);
        next.GetSDKInstance().uploadLog(next, false, listener);
        // The dialog is checked straight after the call, before awaiting, because it shows only
        // while the upload is running and belongs to the new activity.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        NetMonitorTest.await(() -> results.size() == 2);
        assertEquals(0, results.get(1)[0]);
    }

    @Test
    public void uploadWhileTheLogIsShutIsRefused() throws Exception {
        // Shutting LoganHelper down after setUp leaves it uninitialised, so the upload must answer
        // -1 with the not-init message and send nothing to the server.
        LoganHelper.getInstance().onDestroy();
        game.GetSDKInstance().uploadLog(game, true, listener);
        NetMonitorTest.await(() -> results.size() == 1);
        assertEquals(-1, results.get(0)[0]);
        assertEquals(game.getString(R.string.bt_logan_upload_fail_sdk_not_init), results.get(0)[1]);
        assertTrue(BackendServer.requests("/logan/upload.json").isEmpty());
    }
}
