/*
 * Tests the network monitor events sent by GameActivity.TrackSocketData and TrackPatchData. These
 * are posted as JSON to /netkit/monitor on BackendServer; when a post fails, QiniuEventDataDao
 * stores the event and it is sent again later. The monitor singleton is cleared before each
 * activity is built, so every test starts with a fresh monitor. The await helper, which
 * LogUploadTest also uses, alternates idling the main looper with real sleeps because the posts
 * run off the main thread.
 */
package com.jalsania.happysugar.m.bt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalsania.yunwei.netkite.core.QiniuHttpmonitors;
import com.jalsania.yunwei.netkite.core.dao.QiniuEventDataDao;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class NetMonitorTest {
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
        // Clearing the singleton before building the activity means the monitor is created anew
        // rather than reused from an earlier test.
        QiniuHttpmonitors.instance = null;
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    @Test
    public void socketAndPatchDataArePosted() throws Exception {
        game.TrackSocketData(true, 1700000000000L, 35, 2048, "10.0.0.8", "s1");
        game.TrackPatchData(false, 1700000000000L, 900, 0, "http://cdn/patch.zip", "s1");

        // The two events are posted as separate requests, and each is found by a value unique to
        // it.
        await(() -> posted("10.0.0.8") != null && posted("patch.zip") != null);
        JsonObject socket = JsonParser.parseString(posted("10.0.0.8").body).getAsJsonObject();
        assertEquals(game.getPackageName(), socket.get("name").getAsString());
        // qiNiuData is a JSON string inside the JSON body, so it is parsed a second time; the
        // socket event carries eventId 701 and the patch event 802.
        JsonObject data = JsonParser.parseString(socket.get("qiNiuData").getAsString()).getAsJsonObject();
        assertEquals("701", data.get("eventId").getAsString());
        assertEquals(2048, data.get("data_length").getAsLong());
        JsonObject patch = JsonParser.parseString(posted("patch.zip").body).getAsJsonObject();
        assertEquals("802", JsonParser.parseString(patch.get("qiNiuData").getAsString()).getAsJsonObject().get("eventId").getAsString());
    }

    @Test
    public void failedPostIsKeptAndSentLater() throws Exception {
        // With the server down, the post fails and the event must appear among the DAO's stored
        // rows.
        BackendServer.stop();
        game.TrackSocketData(false, 1700000000000L, 0, 0, "10.0.0.9", "s2");
        await(() -> QiniuEventDataDao.getInstance(game).queryForAllByUpdateTime().toString().contains("10.0.0.9"));

        BackendServer.start();
        // Advancing the looper by 61 seconds triggers the resend of stored events; the resend body
        // is a JSON array, a batch rather than a single object.
        shadowOf(Looper.getMainLooper()).idleFor(61, TimeUnit.SECONDS);
        await(() -> posted("10.0.0.9") != null);
        JsonArray sent = JsonParser.parseString(posted("10.0.0.9").body).getAsJsonArray();
        assertTrue(sent.toString().contains("SocketFail"));
        // Once the stored events are sent, their rows are removed.
        await(() -> QiniuEventDataDao.getInstance(game).queryForAllByUpdateTime().isEmpty());
    }

    /**
     * Returns the first monitor request whose body contains the text, or null while none has
     * arrived.
     */
    private static BackendServer.Request posted(String text) {
        for (BackendServer.Request r : BackendServer.requests("/netkit/monitor")) {
            if (r.body.contains(text)) {
                return r;
            }
        }
        return null;
    }

    /**
     * Makes up to 200 attempts with 50 ms sleeps, about 10 seconds in all, idling the main looper
     * before each check so posted callbacks run, and throws AssertionError on timeout.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("condition not met in time");
    }
}
