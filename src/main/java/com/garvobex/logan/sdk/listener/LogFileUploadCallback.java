/*
 * Lower-level upload result: success flag, HTTP status and parsed server reply.
 */
package com.garvobex.logan.sdk.listener;

import com.garvobex.logan.sdk.entity.UploadResponseData;

public interface LogFileUploadCallback {
    void onResult(boolean isSuccess, int httpCode, UploadResponseData data);
}
