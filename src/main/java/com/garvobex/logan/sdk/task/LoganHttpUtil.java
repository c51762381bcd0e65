/*
 * Makes one blocking GET or POST per call through HttpURLConnection and reports back through
 * OnHttpResult on the calling thread once the exchange ends. getUrlByEnv picks the base address,
 * and a URL given to setServerUrl wins over the string resources. request handles the whole
 * exchange: it sets the headers and streams any body. It reads the reply as UTF-8 from the normal
 * or error stream and closes the body and the connection before it calls back.
 */
package com.garvobex.logan.sdk.task;

import android.content.Context;
import android.text.TextUtils;

import com.garvobex.logan.sdk.util.LogUtil;
import com.garvobex.sdk.base.util.ContextBaseUtil;
import com.jalsania.sdk.common.utils.ResourceUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Blocking HTTP calls of the log library, made on its own thread. The server is the one set at
 * init, otherwise string bt_logan_server_url_release (or _test).
 */
public class LoganHttpUtil {
    /**
     * Used for both the connect and the read timeout, so one call can block for up to 15 seconds
     * to connect plus 15 for each read that stalls.
     */
    private static final int TIMEOUT = 15 * 1000;
    /**
     * Shared by every caller. Once it is set to a non-empty value it overrides the resource URLs
     * for both environments.
     */
    private static String serverUrl;

    public interface OnHttpResult {
        void onResult(int httpCode, String data);
    }

    public static void setServerUrl(String url) {
        serverUrl = url;
    }

    public static String getUrlByEnv(Boolean isRelease) {
        if (!TextUtils.isEmpty(serverUrl)) {
            return serverUrl;
        }
        Context context = ContextBaseUtil.getInstance().getApplicationContext();
        if (context == null) {
            // With no context yet the base is empty, so a built URL such as
            // /logan/config.json?gameId=1 has no protocol or host and request ends with code -1.
            return "";
        }
        // Null counts as release; only an explicit false selects the test resource.
        boolean release = isRelease == null || isRelease;
        return ResourceUtils.getStringByName(context, release ? "bt_logan_server_url_release" : "bt_logan_server_url_test");
    }

    public static void doPostRequest(String url, InputStream body, Map<String, String> headers, OnHttpResult result) {
        request("POST", url, body, headers, result);
    }

    public static void doGetRequest(String url, OnHttpResult result) {
        request("GET", url, null, null, result);
    }

    private static void request(String method, String url, InputStream body, Map<String, String> headers, OnHttpResult result) {
        HttpURLConnection connection = null;
        // These stay -1 and null when the request fails before a status arrives.
        int code = -1;
        String data = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    // Entries with a null key or value are skipped rather than sent.
                    if (header.getKey() != null && header.getValue() != null) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                }
            }
            if (body != null) {
                connection.setDoOutput(true);
                // Set after the caller's headers, so it replaces any Content-Type they passed.
                connection.setRequestProperty("Content-Type", "application/octet-stream");
                try (OutputStream out = connection.getOutputStream()) {
                    copy(body, out);
                }
            }
            code = connection.getResponseCode();
            // For status 400 and above the reply is read from the error stream, so the server's
            // error text still reaches the callback along with its status.
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (in != null) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                copy(in, bytes);
                data = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            // Failures are only logged. The callback still runs with whatever code and data were
            // reached.
            LogUtil.e(method + " " + url + " failed: " + e.getMessage());
        } finally {
            // The body is closed here even when the request failed before sending it, so a caller
            // cannot reuse the stream afterwards.
            if (body != null) {
                try {
                    body.close();
                } catch (Exception ignored) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        // Runs after the connection is closed, on the thread that made the request.
        if (result != null) {
            result.onResult(code, data);
        }
    }

    private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
        // Closes the source stream when done but leaves the target open for the caller.
        try (InputStream input = in) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }
}
