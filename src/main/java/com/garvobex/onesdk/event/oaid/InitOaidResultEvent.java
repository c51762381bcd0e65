/*
 * Immutable bus event carrying one result code as a string.
 */
package com.garvobex.onesdk.event.oaid;

public class InitOaidResultEvent {
    private final String code;

    public InitOaidResultEvent(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
