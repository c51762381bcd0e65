/*
 * Helpers for the Robolectric tests that start the local backend and read back what the game sent
 * to Unity. UnityPlayer.sentMessages holds arrays whose third element is a JSON string. find scans
 * that list newest first for a msgkey, and await keeps running the main looper until a matching
 * message appears. answer chains clear, the call and the wait, so the answer it returns can only
 * come from that call.
 */
package com.jalsania.happysugar.m.bt;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.net.BindException;
import java.util.function.BooleanSupplier;

import server.BackendServer;

/**
 * For the share/push/image tests: the backend stand-in, and the UnitySendMessage calls recorded by
 * the Unity stand-in.
 */
final class Support {
    private Support() {
    }

    /** Starts the backend stand-in, on another port when a process on this machine holds the default one. */
    static void startServer() throws IOException {
        try {
            BackendServer.start();
        } catch (BindException e) {
            // If the default port is taken, the server starts again through start(0). The endpoint
            // is set from baseUrl only after this point, so it names whichever port the server
            // ended up on.
            BackendServer.start(0);
        }
        BackendServer.reset();
        CosXmlServiceConfig.setEndpoint(BackendServer.baseUrl() + "/files");
    }

    static void clear() {
        UnityPlayer.sentMessages.clear();
    }

    /** Runs the main looper until cond holds (10 s at most). */
    static void await(BooleanSupplier cond) {
        // The deadline is 10000 ms from now. The condition is checked before each idle, so a
        // condition that already holds returns at once, and fail throws an AssertionError that
        // ends the loop.
        long end = System.currentTimeMillis() + 10000;
        while (!cond.getAsBoolean()) {
            // Idling the main looper runs the callbacks posted to it. Without this, anything the
            // game posts to the main thread would never run, and the condition could never become
            // true.
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The latest message with this msgkey, or null. */
    static JsonObject find(String msgkey) {
        // The scan holds the list's own lock, so code that adds under the same lock cannot change
        // the list halfway through the scan.
        synchronized (UnityPlayer.sentMessages) {
            // The scan walks from the end, so when a msgkey was sent several times the most recent
            // message wins.
            for (int i = UnityPlayer.sentMessages.size() - 1; i >= 0; i--) {
                // Every recorded message must carry a JSON object at index 2; anything else makes
                // the parse throw and fails the lookup.
                JsonObject json = JsonParser.parseString(UnityPlayer.sentMessages.get(i)[2]).getAsJsonObject();
                if (json.has("msgkey") && msgkey.equals(json.get("msgkey").getAsString())) {
                    return json;
                }
            }
        }
        return null;
    }

    static JsonObject await(String msgkey) {
        // The boolean await only waits, so the message is looked up once more to return it.
        await(() -> find(msgkey) != null);
        return find(msgkey);
    }

    /** Clears the recorded messages, runs the call and waits for its answer. */
    static JsonObject answer(String msgkey, Runnable call) {
        // The list is cleared first so that an older message with the same msgkey cannot end the
        // wait early.
        clear();
        call.run();
        return await(msgkey);
    }
}
