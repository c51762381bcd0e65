/*
 * Logs, for each named step, the milliseconds elapsed since a start time given by the caller,
 * tagging each line with this tracker's hash code.
 */
package com.jalsania.unity.image.tracker;

import com.jalsania.unity.image.Logger;

public class PerformanceTracker {

    private final long initTimeMillis;

    public PerformanceTracker(long initTimeMillis) {
        this.initTimeMillis = initTimeMillis;

        Logger.debug("记录器唯一标识：" + this.hashCode() + "，初始化时间：timeMillis = " + initTimeMillis);
    }

    public synchronized void stepComplete(String stepName) {
        // The start must come from System.currentTimeMillis; with start 1000 and now 1350, the log
        // shows 350.
        long timeMillis = System.currentTimeMillis();

        Logger.debug("记录器唯一标识：" + this.hashCode() + "，" + stepName
                + "，到此阶段花费时间：timeMillis = " + (timeMillis - initTimeMillis));
    }
}
