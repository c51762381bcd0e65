/*
 * Pairs each file kind the browser's chooser can offer with the MIME pattern it filters on.
 */
package com.garvobex.onesdk.frame.browser;

/**
 * What the browser's file chooser offers, as a MIME type.
 */
public enum FileType {
    IMG("image/*"),
    VIDEO("video/*");

    public final String mimeType;

    FileType(String mimeType) {
        this.mimeType = mimeType;
    }
}
