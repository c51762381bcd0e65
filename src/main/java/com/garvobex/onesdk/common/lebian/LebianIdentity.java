/*
 * Each constant pairs the manifest meta-data key that marks it with the label tracking reports.
 * runningOnYun reads CLOUD's key as a boolean.
 */
package com.garvobex.onesdk.common.lebian;

/**
 * How the game is shipped, told apart by manifest meta-data: inside the shell (a non-empty
 * metaDataKey), on the cloud client (a true metaDataKey) or standard. trackDataValue is what tracking reports.
 */
public enum LebianIdentity {
    SHELL("btLebianShell", "shell"),
    CLOUD("btLebianCloud", "cloud"),
    STANDARD("", "standard");

    public final String metaDataKey;
    public final String trackDataValue;

    LebianIdentity(String metaDataKey, String trackDataValue) {
        this.metaDataKey = metaDataKey;
        this.trackDataValue = trackDataValue;
    }
}
