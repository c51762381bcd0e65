/*
 * Sends POST requests through OkHttp, by default on a shared client with a 10 s connect timeout
 * and 20 s read and write timeouts. Every overload funnels into the private postCustomBodyAsyn,
 * which builds and enqueues the request. On OkHttp's worker thread the reply's status is checked
 * and its body is parsed by the callback. Only the final onResponse or onError is posted to the
 * main looper. Build errors, transport failures, bad statuses and parse exceptions all leave
 * through fail.
 */
package com.jalsania.sdk.common.utils.net;

import android.os.Handler;
import android.os.Looper;

import com.jalsania.sdk.common.utils.net.callback.ResultCallback;
import com.jalsania.sdk.common.utils.net.exception.HttpCodeException;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Asynchronous POSTs whose results reach the callback on the main thread: a non-2xx status as
 * HttpCodeException, a body that doesn't parse as the parse error.
 */
public class OkHttpUtils {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS)
            .build();

    public static <T> void postJsonAsyn(String url, String json, ResultCallback<T> callback) {
        postJsonAsyn(url, json, null, callback);
    }

    public static <T> void postJsonAsyn(String url, String json, Headers headers, ResultCallback<T> callback) {
        // A null json is sent as an empty JSON body.
        postCustomBodyAsyn(CLIENT, url, RequestBody.create(JSON, json == null ? "" : json), headers, callback);
    }

    public static <T> void postCustomBodyAsyn(OkHttpClient client, String url, RequestBody body, ResultCallback<T> callback) {
        postCustomBodyAsyn(client, url, body, null, callback);
    }

    private static <T> void postCustomBodyAsyn(OkHttpClient client, String url, RequestBody body, Headers headers, final ResultCallback<T> callback) {
        final Request request;
        try {
            Request.Builder builder = new Request.Builder().url(url).post(body);
            if (headers != null) {
                builder.headers(headers);
            }
            request = builder.build();
        } catch (IllegalArgumentException e) {
            fail(null, e, callback);
            return;
        }
        (client == null ? CLIENT : client).newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(request, e, callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // try-with-resources closes the response on every path, including the early return
                // for a bad status, which releases its connection.
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        fail(request, new HttpCodeException(r.code(), r.message()), callback);
                        return;
                    }
                    // Parsing stays on the worker thread so a large body doesn't block the UI.
                    // With no callback the body is never read.
                    final T result = callback == null ? null : callback.parseResponse(r.body() == null ? "" : r.body().string());
                    if (callback != null) {
                        MAIN.post(() -> callback.onResponse(result));
                    }
                } catch (Exception e) {
                    fail(request, e, callback);
                }
            }
        });
    }

    private static <T> void fail(final Request request, final Exception e, final ResultCallback<T> callback) {
        if (callback != null) {
            MAIN.post(() -> callback.onError(request, e));
        }
    }
}
