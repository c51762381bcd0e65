/*
 * The difference is negative when endTime precedes startTime; for example, 1500 and 4000 give
 * 2500.
 */
package com.garvobex.sdk.base.util;

/**
 * Time arithmetic on millisecond timestamps.
 */
public class DataTimeUtil {

    /**
     * endTime minus startTime, in milliseconds.
     */
    public static long calculateEndTimeToStartTime(long startTime, long endTime) {
        return endTime - startTime;
    }
}
