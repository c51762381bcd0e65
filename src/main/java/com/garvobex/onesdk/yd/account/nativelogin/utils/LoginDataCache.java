/*
 * One static map shared by the whole process. Entries stay until remove or removeAll runs, and get
 * returns null both for a missing key and for a stored null.
 */
package com.garvobex.onesdk.yd.account.nativelogin.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * In-memory data shared by the login pages during one login. Null values are kept as entries.
 */
public class LoginDataCache {
    private static final Map<String, Object> CACHE = new HashMap<>();

    public static synchronized void put(String key, Object value) {
        CACHE.put(key, value);
    }

    public static synchronized Object get(String key) {
        return CACHE.get(key);
    }

    public static synchronized void remove(String key) {
        CACHE.remove(key);
    }

    public static synchronized void removeAll() {
        CACHE.clear();
    }
}
