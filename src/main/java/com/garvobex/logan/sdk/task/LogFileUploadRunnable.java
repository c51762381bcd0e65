/*
 * Uploads one log file as the body of an HTTP POST and reports the outcome through
 * LogFileUploadCallback. The constructor builds the header map once from UploadParam. sendLog
 * opens the file and posts it with those headers, and the server reply goes to
 * handleUploadRequest, which parses the JSON and calls the callback. Afterwards sendLog deletes a
 * file whose name contains .copy and calls the base class's finish().
 */
package com.garvobex.logan.sdk.task;

import android.text.TextUtils;

import com.garvobex.logan.sdk.entity.UploadParam;
import com.garvobex.logan.sdk.entity.UploadResponseData;
import com.garvobex.logan.sdk.listener.LogFileUploadCallback;
import com.garvobex.logan.sdk.util.LogUtil;
import com.dianping.logan.SendLogRunnable;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class LogFileUploadRunnable extends SendLogRunnable {

    private final LogFileUploadCallback runnableCallback;
    private final UploadParam uploadParam;
    /**
     * Filled once in the constructor and reused for every sendLog call, so fileDate is the day the
     * runnable was created, not the day the file is sent.
     */
    private final Map<String, String> requestHeaders;

    public LogFileUploadRunnable(UploadParam param, LogFileUploadCallback callback) {
        LogUtil.v("create LogFileUploadRunnable, param=" + param.toString());
        uploadParam = param;
        runnableCallback = callback;

        requestHeaders = new HashMap<>();
        setRequestHeaders(param);
    }

    @Override
    public void sendLog(File file) {
        LogUtil.v("sendLog, file=" + file.getAbsolutePath());

        try {
            FileInputStream fileInputStream = new FileInputStream(file);
            LoganHttpUtil.doPostRequest(getUploadUrl(uploadParam), fileInputStream, requestHeaders, this::handleUploadRequest);
        } catch (FileNotFoundException e) {
            LogUtil.e("doSendFileByAction catch " + e.getMessage());
            // A missing file is reported as a failure with status -1 and no response data; the
            // .copy cleanup and finish() below still run.
            runnableCallback.onResult(false, -1, null);
        }
        //检查文件是否为copy文件，是则delete
        if (file.getName().contains(".copy")) {
            LogUtil.v("sendLog, delete logFile " + file.delete());
        }
        finish();
    }

    private void handleUploadRequest(int code, String data) {
        LogUtil.v("handleUploadRequest, code=" + code + ", data=" + data);
        UploadResponseData responseData = new Gson().fromJson(data, UploadResponseData.class);
        // Success needs the body's own code field to equal 200; the HTTP status is only passed
        // through to the callback. A null or empty body makes Gson return null, so success is then
        // false.
        runnableCallback.onResult(responseData != null && responseData.code == 200, code, responseData);
    }

    private void setRequestHeaders(UploadParam param) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String date = dateFormat.format(new Date(System.currentTimeMillis()));
        requestHeaders.put("fileDate", date);
        requestHeaders.put("sdkType", "0");
        requestHeaders.put("oneId", "" + param.oneId);
        requestHeaders.put("gameId", "" + param.gameId);
        requestHeaders.put("platformId", "" + param.platformId);
        requestHeaders.put("userId", param.userId);
        requestHeaders.put("imei", param.imei);
        requestHeaders.put("gameVersionName", param.versionName);
        requestHeaders.put("gameVersionCode", param.versionCode);
        requestHeaders.put("channelId", param.channelId);
        requestHeaders.put("sdkVersion", param.sdkVersion);
        requestHeaders.put("phoneModel", param.phoneModel);
        requestHeaders.put("gamepackageName", param.gamepackageName);
        requestHeaders.put("networkInfo", param.networkInfo);
        requestHeaders.put("sysVersion", param.sysVersion);
        requestHeaders.put("cochannelId", param.cochannelId);
        requestHeaders.put("platformSdkVersion", param.platformSdkVersion);

        // Only null falls back to en; an empty acceptLanguage is sent as an empty header value.
        String language = "en";
        if (param.acceptLanguage != null) {
            language = param.acceptLanguage;
        }
        requestHeaders.put("Accept-Language", language);

        // These entries are added last, so an ext key that matches a fixed header such as sdkType
        // or Accept-Language replaces it.
        if (param.ext != null && !param.ext.isEmpty()) {
            requestHeaders.putAll(param.ext);
        }

    }

    private String getUploadUrl(UploadParam param) {
        String prefix = LoganHttpUtil.getUrlByEnv(param.isRelease);
        // Any non-empty debugUrl overrides the environment base chosen from isRelease, whatever
        // isRelease holds.
        if (!TextUtils.isEmpty(param.debugUrl)) {
            prefix = param.debugUrl;
            LogUtil.v("注意！使用了调试url：" + prefix);
        }
        // The path is appended as it stands, with no slash handling between prefix and path.
        return prefix + "/logan/upload.json";
    }
}
