/*
 * The push library calls this receiver with its registration id and the outcome of alias and tag
 * requests. The registration id is stored in private shared preferences, and getToken reads it
 * back from any context through the application context. Each alias or tag result is logged and
 * passed to every listener in a static list that lives as long as the process.
 */
package com.garvobex.sdk.push.jiguang;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Declared in the manifest: receives the push service's results and fans them out to the
 * registered listeners. Keeps the token handed over at registration.
 */
public class JiguangPushReceiver extends JPushMessageReceiver {
    private static final String TAG = "JiguangPushReceiver";
    private static final String SP_NAME = "bt_jiguang_push";
    private static final String KEY_TOKEN = "token";

    /**
     * Copy-on-write lets addListener run while a callback iterates. Each loop walks a snapshot, so
     * a listener added mid-dispatch waits for the next result.
     */
    private static final List<PushListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * A listener is added once, however often init runs.
     */
    public static void addListener(PushListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * The token saved at registration, "" when there is none yet.
     */
    public static String getToken(Context context) {
        return sp(context).getString(KEY_TOKEN, "");
    }

    private static SharedPreferences sp(Context context) {
        return context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public void onRegister(Context context, String registrationId) {
        Log.d(TAG, "onRegister registrationId = " + registrationId);
        // A null id is stored as "", so getToken returns the same value as when no registration
        // has happened. apply writes to disk in the background but updates the in-memory value at
        // once, so getToken sees the new id immediately.
        sp(context).edit().putString(KEY_TOKEN, registrationId == null ? "" : registrationId).apply();
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        Log.d(TAG, "onAliasOperatorResult " + jPushMessage);
        for (PushListener listener : listeners) {
            listener.onAliasOperatorResult(jPushMessage);
        }
    }

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        Log.d(TAG, "onTagOperatorResult " + jPushMessage);
        for (PushListener listener : listeners) {
            listener.onTagOperatorResult(jPushMessage);
        }
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        Log.d(TAG, "onCheckTagOperatorResult " + jPushMessage);
        for (PushListener listener : listeners) {
            listener.onCheckTagOperatorResult(jPushMessage);
        }
    }

    public interface PushListener {
        void onCheckTagOperatorResult(JPushMessage jPushMessage);

        void onTagOperatorResult(JPushMessage jPushMessage);

        void onAliasOperatorResult(JPushMessage jPushMessage);
    }
}
