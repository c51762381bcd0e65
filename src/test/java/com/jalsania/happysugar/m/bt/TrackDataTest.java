/*
 * Robolectric tests that GameActivity.TrackData events reach the local backend's /pushData/mobile
 * endpoint. Each request body there is a JSON array of events. The server starts once per class
 * and is reset before each test, and every test builds a fresh activity. Events are found by
 * polling the server's recorded requests on the test thread; the main looper is never idled.
 */
package com.jalsania.happysugar.m.bt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class TrackDataTest {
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
    }

    @Test
    public void trackDataReachesTheServerWithItsProperties() throws Exception {
        // Keys and values are parallel arrays, so "level" pairs with "12"; the test then expects
        // the $os and $app_version properties to have been added alongside them.
        game.TrackData("600001", new String[]{"level"}, new String[]{"12"}, true);

        JsonObject props = waitForEvent("600001").getAsJsonObject("properties");
        assertEquals("12", props.get("level").getAsString());
        assertEquals("Android", props.get("$os").getAsString());
        assertEquals("1.0.0", props.get("$app_version").getAsString());
        // The test waits for the 500785 event as well before comparing $device_id with the one
        // GetProperties reports.
        waitForEvent("500785");
        JsonObject properties = JsonParser.parseString(game.GetProperties()).getAsJsonObject();
        assertEquals(props.get("$device_id"), properties.get("$device_id"));
    }

    @Test
    public void eventWithAReservedKeyIsDropped() throws Exception {
        game.TrackData("600002", new String[]{"$os"}, new String[]{"mine"}, true);
        game.TrackData("600003", null, null, true);

        // Waiting for 600003, which is tracked after 600002, is what gives the assertNull its
        // meaning: if events arrive in order, 600002 is missing because it was dropped, not
        // because it is late.
        waitForEvent("600003");
        assertNull(findEvent("600002"));
    }

    private static JsonObject waitForEvent(String name) throws InterruptedException {
        // 100 tries, 50 ms apart, allow about 5 s before the AssertionError.
        for (int i = 0; i < 100; i++) {
            JsonObject event = findEvent(name);
            if (event != null) {
                return event;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("event " + name + " not received");
    }

    private static JsonObject findEvent(String name) {
        for (BackendServer.Request r : BackendServer.requests("/pushData/mobile")) {
            // Each matching request body must be a JSON array of objects with a string "event";
            // any other shape makes the parse or getAsString throw. The first match across all
            // requests is returned.
            for (JsonElement e : JsonParser.parseString(r.body).getAsJsonArray()) {
                if (name.equals(e.getAsJsonObject().get("event").getAsString())) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }
}
