/*
 * Converts between strings and bytes for HTTP bodies, always as UTF-8. getDataBytes encodes a
 * request body; the two readers drain a response stream and close it, returning null for a null
 * stream or on a read error.
 */
package com.garvobex.onesdk.common.utils;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Request and response bodies of OkHttpUtil, as UTF-8.
 */
public class HttpDataUtil {

    /**
     * UTF-8 bytes of the request JSON; empty for a null or empty string.
     */
    public static byte[] getDataBytes(String json) {
        if (TextUtils.isEmpty(json)) {
            return new byte[0];
        }
        return json.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * The whole stream as text, null when it can't be read.
     */
    public static String convertStreamToString(InputStream is) {
        if (is == null) {
            return null;
        }
        // The try-with-resources closes the caller's stream, even on success, so callers must not
        // read from it again.
        try (InputStream in = is) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Decoding only after all bytes are collected keeps multi-byte characters intact when
            // they straddle the 4096-byte buffer boundary.
            return out.toString("UTF-8");
        } catch (IOException e) {
            LogUtil.e("convertStreamToString error: " + e.getMessage());
            return null;
        }
    }

    /**
     * The stream's JSON text, read line by line with the line breaks dropped.
     */
    public static String readJsonData(InputStream is) {
        if (is == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops the line terminators, so "a\r\nb" comes back as "ab". JSON
                // whitespace between tokens is unaffected, but a line break inside a string value
                // is lost.
                builder.append(line);
            }
        } catch (IOException e) {
            LogUtil.e("readJsonData error: " + e.getMessage());
            return null;
        }
        return builder.toString();
    }
}
