package com.jalsania.happysugar.m.bt;

/**
 * Upload callback giving a code, a message, data and reqId.
 */
public interface CustomUploadImageListener {
    void onComplete(int code, String msg, String data, String reqId);
}
