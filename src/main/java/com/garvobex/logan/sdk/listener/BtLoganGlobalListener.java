/*
 * One callback per upload outcome; its success code 0 differs from the reply's 200.
 */
package com.garvobex.logan.sdk.listener;

/**
 * Result of a log upload: code 0 and the upload id on success, otherwise the failure code and the
 * message shown to the user.
 */
public interface BtLoganGlobalListener {
    void onUploadResult(int code, String msg, String uploadId);
}
