/*
 * Holds one HTML string from the server; toString prints it raw, tags included.
 */
package com.garvobex.onesdk.frame.eneity.sdk;

/**
 * Text sent by the server as HTML, with span tags for colours and a tags for links.
 */
public class RichTextData {
    public String htmlText;

    @Override
    public String toString() {
        return "RichTextData{htmlText='" + htmlText + "'}";
    }
}
