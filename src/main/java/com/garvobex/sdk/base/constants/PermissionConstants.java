/*
 * Maps a group name to the Android runtime permissions it stands for, so callers can request a
 * whole group with one name. getPermissions matches names exactly and case-sensitively. Any other
 * string, including a full permission name, comes back as a one-element array holding that string,
 * and null gives an empty array.
 */
package com.garvobex.sdk.base.constants;

import android.Manifest;

/**
 * Permission groups by name; any other name stands for itself as one permission.
 */
public final class PermissionConstants {
    public static final String CALENDAR = "CALENDAR";
    public static final String CAMERA = "CAMERA";
    public static final String CONTACTS = "CONTACTS";
    public static final String LOCATION = "LOCATION";
    public static final String MICROPHONE = "MICROPHONE";
    public static final String PHONE = "PHONE";
    public static final String SENSORS = "SENSORS";
    public static final String SMS = "SMS";
    public static final String STORAGE = "STORAGE";

    private PermissionConstants() {
    }

    /**
     * Example: "LOCATION" gives fine and coarse location; "camera" gives {"camera"} because the
     * match is case-sensitive; "android.permission.CAMERA" passes through as itself. A new array
     * is built on every call, so callers may change it.
     */
    public static String[] getPermissions(String permission) {
        if (permission == null) {
            return new String[0];
        }
        switch (permission) {
            case CALENDAR:
                return new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
            case CAMERA:
                return new String[]{Manifest.permission.CAMERA};
            case CONTACTS:
                return new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.GET_ACCOUNTS};
            case LOCATION:
                return new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
            case MICROPHONE:
                return new String[]{Manifest.permission.RECORD_AUDIO};
            case PHONE:
                return new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE};
            case SENSORS:
                return new String[]{Manifest.permission.BODY_SENSORS};
            case SMS:
                return new String[]{Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS};
            case STORAGE:
                return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            default:
                return new String[]{permission};
        }
    }
}
