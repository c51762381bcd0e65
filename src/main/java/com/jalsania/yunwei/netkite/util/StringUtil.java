/*
 * Holds one static check and no state.
 */
package com.jalsania.yunwei.netkite.util;

import android.text.TextUtils;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * String checks of the network monitor.
 */
public class StringUtil {

    /**
     * True for an http(s) URL with a host.
     */
    public static boolean isUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            URL u = new URL(url);
            // ftp and file URLs return false, and so does an http URL whose host part is empty.
            return ("http".equals(u.getProtocol()) || "https".equals(u.getProtocol())) && !TextUtils.isEmpty(u.getHost());
        } catch (MalformedURLException e) {
            return false;
        }
    }
}
