/*
 * Reads the context's current locale and joins language and country codes with a hyphen.
 */
package com.jalsania.sdk.common.utils;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

/**
 * Locale helpers.
 */
public class LanguageUtils {

    public static Locale getContextLanguage(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android N the configuration holds a locale list, and its first entry is the
            // preferred one.
            return context.getResources().getConfiguration().getLocales().get(0);
        }
        return context.getResources().getConfiguration().locale;
    }

    /**
     * Accept-Language form, e.g. "zh" and "CN" give "zh-CN"; an empty country gives the language only.
     */
    public static String convertStandard(String language, String country) {
        if (country == null || country.isEmpty()) {
            return language;
        }
        return language + "-" + country;
    }
}
