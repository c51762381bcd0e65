/*
 * Batches analytics events from any thread and posts them from one background worker thread. track
 * builds each event, adds it to the shared queue under the queue's own lock, and then asks for
 * either an immediate send or one delayed send. send takes the whole queue in one step and posts
 * it as one batch. If the post fails, the batch goes back at the head of the queue. The context
 * and URL arrive through sharedInstance(context, ...), which can come after events have been
 * tracked.
 */
package com.garvobex.sensor.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Event tracking: each event gets the device properties ($-keys) and goes into a queue that is
 * posted as one JSON array {event, time, distinct_id, properties} to the server URL. A real-time
 * event sends the queue at once; otherwise it goes after FLUSH_INTERVAL or at FLUSH_BULK_SIZE
 * events. Before init the instance only queues; init sends what is waiting. A failed post puts the
 * events back for the next send.
 */
public class SensorsDataAPI {
    private static final String TAG = "SA.SensorsDataAPI";
    /**
     * Sent with every event as $lib_version.
     */
    public static final String VERSION = "1.0.0";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final int FLUSH_BULK_SIZE = 20;
    /**
     * 15 * 1000 ms, so a non-real-time event waits at most 15 seconds before the delayed send.
     */
    private static final long FLUSH_INTERVAL = 15 * 1000;
    /**
     * Applied only when a failed batch goes back into the queue; above 1000 events, the oldest are
     * dropped first.
     */
    private static final int MAX_CACHE_SIZE = 1000;

    public enum DebugMode {
        DEBUG_OFF, DEBUG_ONLY, DEBUG_AND_TRACK
    }

    private static SensorsDataAPI instance;

    private Context context;
    private String serverUrl;
    private DebugMode debugMode = DebugMode.DEBUG_OFF;
    private String distinctId;
    /**
     * Guarded by its own monitor, apart from the instance lock that guards flushScheduled and
     * distinctId.
     */
    private final List<JSONObject> queue = new ArrayList<>();
    /**
     * A single thread makes sends run one at a time in submission order; as a daemon thread it
     * does not keep the process alive.
     */
    private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "SA.worker");
        thread.setDaemon(true);
        return thread;
    });
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();
    /**
     * True while a delayed send is pending, so a burst of events arms only one timer; read and
     * written under the instance lock.
     */
    private boolean flushScheduled;

    private SensorsDataAPI() {
    }

    /**
     * Each call reconfigures the one shared instance, so a later call replaces the URL, context
     * and debug mode.
     */
    public static synchronized SensorsDataAPI sharedInstance(Context context, String serverUrl, String unused, DebugMode debugMode) {
        SensorsDataAPI api = sharedInstance();
        // Keeps the application context, so an activity passed in is not held by the singleton.
        api.context = context.getApplicationContext();
        api.serverUrl = serverUrl;
        api.debugMode = debugMode;
        // Sends whatever was queued while serverUrl was still empty.
        api.flush();
        return api;
    }

    /**
     * Never null: before init it is an instance that only queues.
     */
    public static synchronized SensorsDataAPI sharedInstance() {
        // Lazily created under the class lock, so concurrent callers get the same instance.
        if (instance == null) {
            instance = new SensorsDataAPI();
        }
        return instance;
    }

    public void track(String eventName, boolean realTime) {
        track(eventName, (JSONObject) null, realTime);
    }

    public void track(String eventName, Map<String, String> properties, boolean realTime) {
        track(eventName, properties == null ? null : new JSONObject(properties), realTime);
    }

    public void track(String eventName, JSONObject properties, boolean realTime) {
        try {
            // Device properties go in first and the caller's keys are copied over them; a caller
            // key "$model" replaces the preset model.
            JSONObject props = new JSONObject(getDeviceInfo());
            if (properties != null) {
                Iterator<String> keys = properties.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    props.put(key, properties.get(key));
                }
            }
            JSONObject event = new JSONObject();
            event.put("event", eventName);
            event.put("time", System.currentTimeMillis());
            // Stays "" until a context is set, because getDistinctId cannot resolve an id without
            // one.
            event.put("distinct_id", getDistinctId());
            event.put("properties", props);
            int size;
            // The size is read inside the lock, so the threshold check counts this event; for
            // example, the 20th queued event sees 20.
            synchronized (queue) {
                queue.add(event);
                size = queue.size();
            }
            if (debugMode != DebugMode.DEBUG_OFF) {
                Log.d(TAG, "track " + event);
            }
            // With 19 events already queued, a non-real-time 20th gives size 20 ≥ FLUSH_BULK_SIZE
            // and sends at once; any smaller size only arms the timer.
            if (realTime || size >= FLUSH_BULK_SIZE) {
                flush();
            } else {
                scheduleFlush();
            }
        } catch (Exception e) {
            // A failure while building the event only logs, and that event is not queued.
            Log.e(TAG, "track " + eventName + " failed: " + e.getMessage());
        }
    }

    public void flush() {
        // Only submits work, so the send happens later on the worker thread, after any send
        // already submitted.
        worker.execute(this::send);
    }

    private synchronized void scheduleFlush() {
        // Events tracked at 0 s and 5 s share the one send that runs at 15 s.
        if (!flushScheduled) {
            flushScheduled = true;
            worker.schedule(() -> {
                synchronized (SensorsDataAPI.this) {
                    // The flag is cleared before sending, so events tracked during the HTTP call
                    // arm a new timer.
                    flushScheduled = false;
                }
                send();
            }, FLUSH_INTERVAL, TimeUnit.MILLISECONDS);
        }
    }

    private void send() {
        // Without a URL the queue is left as it is, and the flush in sharedInstance(context, ...)
        // picks it up later.
        if (TextUtils.isEmpty(serverUrl)) {
            return;
        }
        List<JSONObject> events;
        synchronized (queue) {
            if (queue.isEmpty()) {
                return;
            }
            // Copying and clearing under the lock means events tracked during the HTTP call join
            // the next batch, not this one.
            events = new ArrayList<>(queue);
            queue.clear();
        }
        boolean sent = false;
        try {
            Request request = new Request.Builder().url(serverUrl)
                    .post(RequestBody.create(new JSONArray(events).toString(), JSON)).build();
            try (Response response = client.newCall(request).execute()) {
                // Any non-2xx status counts as a failure; try-with-resources closes the response
                // either way.
                sent = response.isSuccessful();
                if (!sent) {
                    Log.e(TAG, "send http " + response.code());
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "send failed: " + e.getMessage());
        }
        if (!sent) {
            synchronized (queue) {
                // The failed batch goes back ahead of newer events, so time order is kept for the
                // retry.
                queue.addAll(0, events);
                // Trimming starts at the head, so the oldest events go first; 1000 returned plus 5
                // new gives 1005, and the first five are removed.
                while (queue.size() > MAX_CACHE_SIZE) {
                    queue.remove(0);
                }
            }
        }
    }

    /**
     * The preset properties every event carries.
     */
    public Map<String, Object> getDeviceInfo() {
        // Without a context, only the library, OS and build entries are filled.
        Map<String, Object> info = new HashMap<>();
        info.put("$lib", "Android");
        info.put("$lib_version", VERSION);
        info.put("$os", "Android");
        // A null build field becomes "UNKNOWN".
        info.put("$os_version", Build.VERSION.RELEASE == null ? "UNKNOWN" : Build.VERSION.RELEASE);
        info.put("$manufacturer", Build.MANUFACTURER == null ? "UNKNOWN" : Build.MANUFACTURER.trim());
        info.put("$brand", Build.BRAND == null ? "UNKNOWN" : Build.BRAND.trim());
        info.put("$model", Build.MODEL == null ? "UNKNOWN" : Build.MODEL.trim());
        if (context != null) {
            try {
                // If the lookup fails, only $app_version is left out; the other context-based
                // entries are still added.
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                info.put("$app_version", packageInfo.versionName);
            } catch (Exception e) {
                Log.e(TAG, "no package info: " + e.getMessage());
            }
            info.put("$app_id", context.getPackageName());
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            info.put("$screen_width", metrics.widthPixels);
            info.put("$screen_height", metrics.heightPixels);
            // The same value that each event carries as distinct_id.
            info.put("$device_id", getDistinctId());
        }
        return info;
    }

    /**
     * Tries ANDROID_ID first, then an id saved in preferences, then a new random UUID that is
     * saved for later starts. The result is cached once found.
     */
    private synchronized String getDistinctId() {
        if (distinctId == null && context != null) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(androidId)) {
                SharedPreferences sp = context.getSharedPreferences("com.garvobex.sensor.analytics", Context.MODE_PRIVATE);
                androidId = sp.getString("distinct_id", null);
                if (androidId == null) {
                    androidId = UUID.randomUUID().toString();
                    sp.edit().putString("distinct_id", androidId).apply();
                }
            }
            distinctId = androidId;
        }
        // Returns "" rather than null while no context is set; the id is resolved once a context
        // exists.
        return distinctId == null ? "" : distinctId;
    }
}
