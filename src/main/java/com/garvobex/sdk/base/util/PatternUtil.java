/*
 * Precompiled patterns check whole strings by form only; null never matches.
 */
package com.garvobex.sdk.base.util;

import java.util.regex.Pattern;

/**
 * Format checks.
 */
public class PatternUtil {
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * Parts in order: six region digits not starting with 0, a year from 1800 to 2099, month
     * 01-12, day 01-31, three digits, then a digit or X in either case, 18 characters in all.
     */
    private static final Pattern ID_CARD = Pattern.compile(
            "^[1-9]\\d{5}(18|19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}[0-9Xx]$");
    private static final Pattern VERSION_NAME = Pattern.compile("^\\d+\\.\\d+\\.\\d+$");

    /**
     * A mainland mobile number: 11 digits starting with 1 and 3-9.
     */
    public static boolean isMobilePhone(String text) {
        return text != null && MOBILE.matcher(text).matches();
    }

    /**
     * An 18-character resident ID number (region, birth date, sequence, check digit or X).
     */
    public static boolean isIdCardNumber(String text) {
        return text != null && ID_CARD.matcher(text).matches();
    }

    /**
     * A version name of three numbers, e.g. "3.51.0".
     */
    public static boolean isVersionName(String text) {
        return text != null && VERSION_NAME.matcher(text).matches();
    }
}
