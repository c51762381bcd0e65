/*
 * Answer of OneSdkServerTask.renewZctoken. Gson can fill its private fields without calling the
 * constructor, and the constructor lets code build an answer directly.
 */
package com.garvobex.onesdk.frame.eneity.nettask;

/**
 * Answer of the zc token renewal: errorCode 0 means success, and then errorMessage carries the new
 * token.
 */
public class ReNewZcTokenRespData {
    private int errorCode;
    private String errorMessage;

    public ReNewZcTokenRespData(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
