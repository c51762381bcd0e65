/*
 * Static helpers on the native side of the Unity link. sendMessage delivers a string through
 * UnityPlayer. convertToJsonMap and convertToJsonString turn JSON text into plain maps and lists
 * and back again. safeGetValue reads typed values out of such maps, falling back to a default.
 */
package com.jalsania.bridge;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Bridge from the Java Wraps to Unity. Every result goes to the game object UNITY_OBJECT, method
 * UNITY_METHOD, as one JSON string carrying its "msgkey".
 */
public class NativeManager {

    public static final String UNITY_OBJECT = "NativeManager";
    public static final String UNITY_METHOD = "OnNativeMessage";

    /**
     * Set once when the class loads, and may be null if no Unity activity exists yet.
     */
    public static Activity activity = UnityPlayer.currentActivity;

    /**
     * Refreshes the cached activity whenever UnityPlayer has one; otherwise returns the last one
     * seen, which may be null.
     */
    public static Activity getActivity() {
        if (UnityPlayer.currentActivity != null) {
            activity = UnityPlayer.currentActivity;
        }
        return activity;
    }

    public static void sendMessage(String message) {
        UnityPlayer.UnitySendMessage(UNITY_OBJECT, UNITY_METHOD, message);
    }

    /**
     * Parses a JSON object the way org.json reads it: whole numbers stay Integer (or Long), nested
     * objects become maps and arrays lists. Null or invalid input gives an empty map.
     */
    public static Map<String, Object> convertToJsonMap(String json) {
        // An empty string also gives an empty map.
        if (TextUtils.isEmpty(json)) {
            return new HashMap<>();
        }
        try {
            return toMap(new JSONObject(json));
        } catch (Exception e) {
            // Parse errors and top-level arrays such as "[1]" end here and yield an empty map;
            // only the stack trace records them.
            e.printStackTrace();
            return new HashMap<>();
        }
    }

    private static Map<String, Object> toMap(JSONObject object) {
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, toValue(object.opt(key)));
        }
        return map;
    }

    private static Object toValue(Object value) {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toValue(array.opt(i)));
            }
            return list;
        }
        // JSONObject.NULL becomes a real null, so the map can hold null values; strings, numbers
        // and booleans pass through unchanged.
        return value == JSONObject.NULL ? null : value;
    }

    public static String convertToJsonString(Map<?, ?> map) {
        // Creates a new Gson on every call.
        return new Gson().toJson(map);
    }

    /**
     * Returns the value under key, or def when it is absent, null or of another type than def.
     */
    @SuppressWarnings("unchecked")
    public static <T> T safeGetValue(Map<String, Object> map, String key, T def) {
        if (map == null) {
            return def;
        }
        Object value = map.get(key);
        // Typed reads rely on this check: with an Integer 5 stored and def 0L, Integer is not a
        // Long, so 0L comes back.
        if (value == null || (def != null && !def.getClass().isInstance(value))) {
            return def;
        }
        // With a null def there is no type check, so the unchecked cast lets a mismatch surface
        // only where the caller uses the value.
        return (T) value;
    }
}
