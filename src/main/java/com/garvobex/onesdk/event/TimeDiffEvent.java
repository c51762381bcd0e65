/*
 * Immutable bus event carrying one signed millisecond offset; a positive value means the server
 * clock is ahead of the local one.
 */
package com.garvobex.onesdk.event;

/**
 * Server clock minus local clock, in ms, taken from a response's Date header.
 */
public class TimeDiffEvent {
    private final long diff;

    public TimeDiffEvent(long diff) {
        this.diff = diff;
    }

    public long getDiff() {
        return diff;
    }
}
