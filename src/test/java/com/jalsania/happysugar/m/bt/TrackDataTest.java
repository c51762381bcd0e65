package com.jalsania.happysugar.m.bt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.garvobex.onesdk.track.SaTrackManager;
import com.garvobex.sdk.base.util.ContextBaseUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class TrackDataTest {

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        BackendServer.reset();
        Application app = RuntimeEnvironment.getApplication();
        ContextBaseUtil.getInstance().initApplicationContext(app);
        SaTrackManager.getInstance().init(app);
    }

    @Test
    public void trackDataReachesTheServerWithItsProperties() throws Exception {
        Map<String, Object> data = new HashMap<>();
        data.put("level", "12");
        SaTrackManager.sensorsTrack("600001", data, true);

        JsonObject event = waitForEvent("600001");
        JsonObject props = event.getAsJsonObject("properties");
        assertEquals("12", props.get("level").getAsString());
        assertEquals("Android", props.get("$os").getAsString());
    }

    @Test
    public void eventWithAReservedKeyIsDropped() throws Exception {
        Map<String, Object> data = new HashMap<>();
        data.put("$os", "mine");
        SaTrackManager.sensorsTrack("600002", data, true);
        SaTrackManager.sensorsTrack("600003", (Map) null, true);

        waitForEvent("600003");
        assertNull(findEvent("600002"));
    }

    private static JsonObject waitForEvent(String name) throws InterruptedException {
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
            JsonArray events = JsonParser.parseString(r.body).getAsJsonArray();
            for (JsonElement e : events) {
                if (name.equals(e.getAsJsonObject().get("event").getAsString())) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }
}
