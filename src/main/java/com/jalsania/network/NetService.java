/*
 * Holds one base URL per key in a concurrent map and builds Retrofit service proxies on those
 * URLs. setBaseUrl must run for a key before createNetService uses it. Every service shares one
 * lazily created OkHttpClient.
 */
package com.jalsania.network;

import android.text.TextUtils;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds Retrofit services (Gson converter, RxJava2 call adapter) on the base URL kept per key.
 */
public class NetService {
    private static final String TAG = "NetService";
    /**
     * A ConcurrentHashMap rejects null keys, so a null key throws NullPointerException.
     */
    private static final Map<String, String> baseUrls = new ConcurrentHashMap<>();
    private static OkHttpClient client;

    /**
     * Retrofit needs a base URL ending in "/", so one is added when missing.
     */
    public static void setBaseUrl(String key, String url) {
        // A null or empty url clears the key, so later createNetService calls for that key throw.
        if (TextUtils.isEmpty(url)) {
            baseUrls.remove(key);
            return;
        }
        // A URL ending in "api" is stored ending in "api/"; one that already ends in "/" is stored
        // unchanged.
        baseUrls.put(key, url.endsWith("/") ? url : url + "/");
    }

    public static String getBaseUrl(String key) {
        return baseUrls.get(key);
    }

    /**
     * Throws IllegalStateException when no base URL is set for the key, and
     * IllegalArgumentException when the URL is not an http(s) URL.
     */
    public static <T> T createNetService(Class<T> service, String key) {
        String baseUrl = baseUrls.get(key);
        if (baseUrl == null) {
            throw new IllegalStateException("no base url for " + key);
        }
        Log.d(TAG, "createNetService " + service.getSimpleName() + " baseUrl = " + baseUrl);
        // Builds a new Retrofit on every call, bound to the URL as it is now; a later setBaseUrl
        // does not change services already made.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(getClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(service);
    }

    /**
     * Synchronized so concurrent first calls still create only one client with default settings.
     */
    private static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder().build();
        }
        return client;
    }
}
