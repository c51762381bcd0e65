/*
 * Holds one process-wide flag that starts false until the first report; it is volatile so that a
 * value set from the activity callback is seen by reads on any thread.
 */
package com.garvobex.onesdk.frame.utils;

/**
 * Whether the game activity is in multi-window mode, as last reported by onMultiWindowModeChanged.
 */
public class MultiWindowSingleton {

    private static volatile boolean inMultiWindow;

    public static boolean isInMultiWindow() {
        return inMultiWindow;
    }

    public static void setInMultiWindow(boolean inMultiWindow) {
        MultiWindowSingleton.inMultiWindow = inMultiWindow;
    }
}
