/*
 * Two permission flags, set in the constructor and changeable through setters. Under Gson's
 * default naming the field names readPhoneState and writeExternalStorage become the JSON keys, and
 * false means not granted.
 */
package com.garvobex.onesdk.common.lebian.event;

/**
 * Which of the two start permissions were granted, for the cloud client.
 */
public class PermissionRequiredEvent {
    private boolean readPhoneState;
    private boolean writeExternalStorage;

    public PermissionRequiredEvent(boolean readPhoneState, boolean writeExternalStorage) {
        this.readPhoneState = readPhoneState;
        this.writeExternalStorage = writeExternalStorage;
    }

    public boolean isReadPhoneState() {
        return readPhoneState;
    }

    public void setReadPhoneState(boolean readPhoneState) {
        this.readPhoneState = readPhoneState;
    }

    public boolean isWriteExternalStorage() {
        return writeExternalStorage;
    }

    public void setWriteExternalStorage(boolean writeExternalStorage) {
        this.writeExternalStorage = writeExternalStorage;
    }
}
