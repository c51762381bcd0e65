/*
 * Tells whether a property key is one of the names the tracking layer reserves, using one pattern
 * compiled once.
 */
package com.garvobex.onesdk.track.util;

import java.util.regex.Pattern;

/**
 * Property keys the tracking SDK fills itself: the preset "$" keys and the event's own fields.
 */
public class RegularUtil {
    private static final Pattern RESERVED_KEY = Pattern.compile(
            "^(\\$.*|distinct_id|original_id|time|properties|id|first_id|second_id|users|events|event|user_id|date|datetime)$",
            Pattern.CASE_INSENSITIVE);

    public static boolean isContainStr(String key) {
        // The match is case-insensitive and covers the whole key: "Time" and "$city" match,
        // "timestamp" does not, and null returns false.
        return key != null && RESERVED_KEY.matcher(key).matches();
    }
}
