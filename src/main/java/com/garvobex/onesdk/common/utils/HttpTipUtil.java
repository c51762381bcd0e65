/*
 * Parses a server reply and, when it is a JSON object with a non-empty tip, posts a short toast to
 * the main looper, so it can be called from any thread.
 */
package com.garvobex.onesdk.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.garvobex.sdk.base.util.ToastUtil;

import org.json.JSONObject;

/**
 * Shows the tip a server reply may carry (a top-level "tip" text) as a toast on the main thread.
 */
public class HttpTipUtil {
    private static final String KEY_TIP = "tip";

    public static void parseJsonData(String json) {
        // Arrays and plain text are rejected before parsing, so only malformed objects reach the
        // catch below.
        if (TextUtils.isEmpty(json) || !json.trim().startsWith("{")) {
            return;
        }
        final String tip;
        try {
            tip = new JSONObject(json).optString(KEY_TIP);
        } catch (Exception e) {
            LogUtil.d("HttpTipUtil not a json object: " + e.getMessage());
            return;
        }
        if (!TextUtils.isEmpty(tip)) {
            new Handler(Looper.getMainLooper()).post(() -> ToastUtil.showMessageForShort(tip));
        }
    }
}
