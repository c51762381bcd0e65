/*
 * Wraps the Logan file logger. Init configures Logan once, from manifest metadata or from explicit
 * ids, and the log methods write timestamped lines tagged with an int type code. An upload sends
 * today's log file to a server and reports the outcome. The singleton holds the shared state:
 * isInited gates both writing and uploading, uploadParam carries request fields filled by the
 * setters and by handleUpload, and currentActivity, requestCnt and the upload runnable persist
 * across one upload. Each upload runs on a worker thread through Logan.s. Its callback either
 * reports success, retries up to two more times, or reports failure to the listener and an
 * optional dialog on the UI thread.
 */
package com.garvobex.logan.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.jalsania.sdk.common.utils.LanguageUtils;
import com.jalsania.sdk.common.utils.MetaDataUtils;
import com.jalsania.sdk.common.utils.NetworkUtils;
import com.jalsania.sdk.common.utils.ResourceUtils;
import com.jalsania.sdk.common.utils.SPUtils;
import com.jalsania.sdk.common.utils.ThreadUtils;
import com.jalsania.sdk.common.utils.ui.BaseAlertDialog;
import com.jalsania.sdk.common.utils.ui.SDKDialog;
import com.garvobex.logan.R;
import com.garvobex.logan.sdk.crash.BtLoganExceptionHandler;
import com.garvobex.logan.sdk.entity.UploadParam;
import com.garvobex.logan.sdk.entity.UploadResponseData;
import com.garvobex.logan.sdk.listener.BtLoganGlobalListener;
import com.garvobex.logan.sdk.listener.OnShellLogcatListener;
import com.garvobex.logan.sdk.task.LogFileUploadRunnable;
import com.garvobex.logan.sdk.task.LoganHttpUtil;
import com.garvobex.logan.sdk.task.LoganInitRunnable;
import com.garvobex.logan.sdk.util.CommandHelper;
import com.garvobex.logan.sdk.util.InitHelper;
import com.garvobex.logan.sdk.util.LogUtil;
import com.garvobex.logan.sdk.util.UploadParamHelper;
import com.dianping.logan.Logan;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 美团 Logan 日志工具类。
 * 封装一些简易 api，用于打印日志、上报日志，方便用户遇到问题时候及时反馈并提供对应的日志信息
 *
 * 1.<meta-data android:name="btLoganServerUrl" android:value="http://upload.example/api/net/upload_log" />
 * 2.application内调用 BtLoganExceptionHandler.getInstance().registerApplication();
 * 3.调用 init
 * 4.调用 检测并上传日志
 */
public class BtLoganManager {

    /**
     * These type codes go to Logan.w as the log type; logCommon, logCrash and logUnity each pass
     * one of them.
     */
    private static final int LOG_TYPE_COMMON = 1010;
    private static final int LOG_TYPE_CRASH = 1020;
    private static final int LOG_TYPE_UNITY = 1030;

    /**
     * Reset on each upload from isShowUploadResultMsg, and read inside UI-thread runnables; when
     * false, showResultDialog shows nothing.
     */
    private volatile boolean isShowDialog = true;

    private BtLoganManager() {
    }

    /**
     * volatile, together with the second null check under the lock, means a thread skipping the
     * lock sees a fully constructed instance, and at most one instance is created.
     */
    private volatile static BtLoganManager instance = null;

    public static BtLoganManager getInstance() {
        if (instance == null) {
            synchronized (BtLoganManager.class) {
                if (instance == null) {
                    instance = new BtLoganManager();
                }
            }
        }
        return instance;
    }

    private boolean isInited;
    private String mServerUrl;
    private UploadParam uploadParam;
    private BtLoganGlobalListener mListener;
    /**
     * Rebuilt by handleShellLogcatResult for each upload and reused unchanged by every retry
     * through startUploadTask.
     */
    private String[] fileDateArray;
    private LogFileUploadRunnable fileUploadRunnable;
    private Activity currentActivity;
    private SDKDialog sdkDialog;
    /**
     * Counts retries for the current upload, reset to 0 before its first attempt.
     */
    private int requestCnt;

    /**
     * Minimum number of whole minutes between uploads, 2 by default, and replaced by the value
     * delivered in LoganInitRunnable's callback.
     */
    private int uploadTimeLimit = 2;
    /**
     * Overwritten by every initLoganSdk call and read by setPrivacyChecked.
     */
    private int gameId = -1;
    private boolean isRelease = true;

    public UploadParam getUploadParam() {
        return uploadParam;
    }

    /**
     * initLoganSdk reads this once, so it only takes effect when set before init; if it is empty
     * there, the btLoganServerUrl metadata is used instead.
     */
    public void setServerUrl(String url) {
        mServerUrl = url;
    }

    private void setUploadParam(Context context, int productId, int gameId, int subId, String sdkVersion, Boolean isRelease) {
        uploadParam = UploadParamHelper.getDefaultData(context, productId, gameId, subId, sdkVersion, isRelease);
    }

    private void showLoadingDialog(Activity activity) {
        // Reuses the dialog unless none exists yet or it belongs to a different activity.
        if (sdkDialog == null || sdkDialog.getOwnerActivity() != activity) {
            sdkDialog = new SDKDialog(activity);
        }
        ThreadUtils.runOnUiThread(() -> sdkDialog.showDialog(""));
    }

    private void hideLoadingDialog() {
        if (sdkDialog != null) {
            ThreadUtils.runOnUiThread(() -> sdkDialog.dismiss());
        }
    }

    public void registerApplication() {
        LogUtil.v("registerApplication");
        BtLoganExceptionHandler.getInstance().registerApplication();
    }

    /**
     * 此 init 方法使用的是 AndroidManifest.xml 中的元数据配置 参数
     *
     * @param context  上下文
     * @param listener Logan 操作监听器
     */
    public void init(Context context, BtLoganGlobalListener listener) {
        int gameId = MetaDataUtils.getIntMetaDataInApp(context, "btLoganGameId");
        int subId = MetaDataUtils.getIntMetaDataInApp(context, "btLoganPlatformId");
        String sdkVersion = MetaDataUtils.getMetaDataInApp(context, "btLoganPublishSdkVersion");
        // Both ids must be positive and the version non-empty; otherwise only an error is logged
        // and Logan stays uninitialized.
        if (gameId > 0 && subId > 0 && !TextUtils.isEmpty(sdkVersion)) {
            // The two ids are joined as decimal text: gameId 12 and subId 3 give "123", parsed as
            // 123. A joined value beyond int range makes parseInt throw NumberFormatException.
            int productId = Integer.parseInt("" + gameId + subId);
            boolean isRelease = MetaDataUtils.getBoolMetaDataInApp(context, "btLoganEnvRelease", true);
            boolean loganDebuggable = MetaDataUtils.getBoolMetaDataInApp(context, "btLoganDebuggable", false);
            initLoganSdk(context, productId, gameId, subId, sdkVersion, isRelease, loganDebuggable, listener);
        } else {
            LogUtil.e("错误！AndroidManifest.xml 未正确配置 gameId、platformId、sdkVersion，无法正常使用 BtLoganSDK 功能。");
        }
    }

    /**
     * 直接传入参数初始化
     *
     * @param context         上下文
     * @param productId       产品唯一标识
     * @param gameId          游戏唯一标识
     * @param subId           子游戏唯一标识
     * @param sdkVersion      sdk publish 版本号
     * @param isRelease       是否正式环境
     * @param loganDebuggable 是否调试模式
     * @param listener        Logan 操作监听器
     */
    public void init(Context context, int productId, int gameId, int subId, String sdkVersion, Boolean isRelease, boolean loganDebuggable, BtLoganGlobalListener listener) {
        initLoganSdk(context, productId, gameId, subId, sdkVersion, isRelease, loganDebuggable, listener);
    }

    private synchronized void initLoganSdk(Context context, int productId, int gameId, int subId, String sdkVersion, Boolean isRelease, boolean loganDebuggable, BtLoganGlobalListener listener) {
        // Stored before the switch and repeat checks, so even a disabled or repeated init
        // overwrites them.
        this.gameId = gameId;
        this.isRelease = isRelease;

        // 默认不关闭
        boolean isCloseLogan = !MetaDataUtils.getBoolMetaDataInApp(context, "loganSwitch", true);
        // With loganSwitch false, isInited stays false, so log writes are dropped and upload
        // reports the not-initialized failure.
        if (isCloseLogan) {
            LogUtil.v("loganSwitch = false 关闭logan");
            return;
        }
        if (isInited) {
            LogUtil.v("重复调用 init");
            return;
        }
        // Set before Logan.init, so an exception there is only printed: isInited stays true and
        // the listener, server URL and upload params are still stored.
        isInited = true;
        try {
            Logan.init(InitHelper.buildInitConfig(context, productId));
            Logan.setDebug(loganDebuggable);
            Logan.setOnLoganProtocolStatus((cmd, code) -> {
                LogUtil.v("loganProtocolStatus: cmd=" + cmd + ",code=" + code);
            });
            logCommon("initLoganSdk success");
        } catch (Exception e) {
            e.printStackTrace();
        }
        mListener = listener;
        String serverUrl = mServerUrl;
        if (TextUtils.isEmpty(serverUrl)) {
            serverUrl = MetaDataUtils.getMetaDataInApp(context, "btLoganServerUrl");
        }
        if (!TextUtils.isEmpty(serverUrl)) {
            LogUtil.v("setServerUrl = " + serverUrl);
            LoganHttpUtil.setServerUrl(serverUrl);
        }
        // uploadParam is created only here, so the setters below do nothing until an init gets
        // this far.
        setUploadParam(context, productId, gameId, subId, sdkVersion, isRelease);
    }

    public void setPrivacyChecked() {
        ThreadUtils.runOnSingleThread(() -> {
            // Builds the runnable with the gameId and isRelease from the last init; its callback
            // replaces uploadTimeLimit with the server-provided value.
            new LoganInitRunnable(this.gameId, this.isRelease, data -> {
                uploadTimeLimit = data.getUploadTimeLimit();
            });
        });
    }

    public void logCommon(String msg) {
        write2Log(msg, LOG_TYPE_COMMON);
    }

    public void logCrash(String msg) {
        write2Log(msg, LOG_TYPE_CRASH);
    }

    public void logUnity(String msg) {
        write2Log(msg, LOG_TYPE_UNITY);
    }

    /**
     * @param msg     write log msg
     * @param logType logType
     */
    private void write2Log(String msg, int logType) {
        // Writes before init, or after onDestroy, are dropped silently.
        if (!isInited) {
            return;
        }
        try {
            msg = buildFormatLog(msg);
            Logan.w(msg, logType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("SimpleDateFormat")
    private String buildFormatLog(String msg) {
        Date now = new Date(System.currentTimeMillis());
        // A new formatter is built on each call, so no SimpleDateFormat instance, which is not
        // thread-safe, is shared between threads.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
        return formatter.format(now) + "：  " + msg;
    }

    public void setRunningEnv(Boolean isRelease) {
        // Each of these setters ignores the call until init has created uploadParam.
        if (uploadParam != null) {
            uploadParam.isRelease = isRelease;
        }
    }

    public void setDebugUrl(String debugUrl) {
        if (uploadParam != null) {
            uploadParam.debugUrl = debugUrl;
        }
    }

    public void setUploadExt(HashMap<String, String> uploadExt) {
        if (uploadParam != null) {
            uploadParam.ext = uploadExt;
        }
    }

    public void setDeviceCode(String deviceCode) {
        if (uploadParam != null) {
            uploadParam.imei = deviceCode;
        }
    }

    /**
     * 检测并上传近期日志
     *
     * @param activity              activity
     * @param userId                user id
     * @param isShowUploadResultMsg isShowUploadResultMsg
     */
    @SuppressLint("SimpleDateFormat")
    public void upload(Activity activity, String userId, boolean isShowUploadResultMsg) {
        handleUpload(activity, userId, isShowUploadResultMsg);
    }

    public void upload(Activity activity, String userId) {
        // This overload always shows the result dialog.
        upload(activity, userId, true);
    }

    /**
     * 记录当前 activity
     *
     * @param activity activity
     */
    private void setCurrentActivity(Activity activity) {
        this.currentActivity = activity;
    }

    /**
     * 检测并上传近期日志
     *
     * @param activity              activity
     * @param userId                user id
     * @param isShowUploadResultMsg isShowUploadResultMsg
     */
    private void handleUpload(Activity activity, String userId, boolean isShowUploadResultMsg) {
        // Not initialized: the listener gets -1, and no dialog appears because showResultDialog
        // also requires isInited.
        if (!isInited) {
            String msg = activity.getString(R.string.bt_logan_upload_fail_sdk_not_init);
            handleUploadCallbackFailed(-1, msg, msg);
            return;
        }
        setCurrentActivity(activity);
        isShowDialog = isShowUploadResultMsg;
        // A null or empty userId is sent as "unknown".
        if (TextUtils.isEmpty(userId)) {
            uploadParam.userId = "unknown";
        } else {
            uploadParam.userId = userId;
        }
        uploadParam.networkInfo = NetworkUtils.getNetworkTypeStr(activity);

        long lastUploadTime = SPUtils.getInstance(activity).getLong("sp_key_last_upload_time");
        // In whole minutes. With a 2-minute limit and a last upload 90 s ago, 90 s rounds down to
        // 1 minute, leftMin is 1 and the upload is refused.
        int timePassedMin = (int) ((System.currentTimeMillis() - lastUploadTime) / 1000 / 60);
        int leftMin = uploadTimeLimit - timePassedMin;
        // The refusal message shows the full limit, not the minutes remaining.
        if (leftMin > 0) {
            String msg = String.format(activity.getString(R.string.bt_logan_upload_fail_time_limit), uploadTimeLimit);
            handleUploadCallbackFailed(-1, msg, msg);
            return;
        }

        if (uploadParam == null || !uploadParam.isValid()) {
            handleUploadCallbackFailed(-1, "upload failed, uploadParam unValid, " + (uploadParam != null ? uploadParam.toString() : "null"), activity.getString(R.string.bt_logan_upload_fail_upload_param_error));
            return;
        }

        convertSupportLanguage(activity, uploadParam);
        showLoadingDialog(activity);
        // The dialog is shown first, so it covers the file query and the upload that run off the
        // calling thread.
        ThreadUtils.runOnSingleThread(() -> {
            queryLoganFile();
            handleShellLogcatResult();
        });
    }

    /**
     * 上传请求头中，将语言扩展成支持的语言
     *
     * @param activity    activity
     * @param uploadParam 上传参数对象
     */
    private void convertSupportLanguage(Activity activity, UploadParam uploadParam) {
        Locale contextLanguage = LanguageUtils.getContextLanguage(activity);
        String language = contextLanguage.getLanguage();
        String country = contextLanguage.getCountry();
        String[] languageArray = ResourceUtils.getStringArrayById(activity, R.array.bt_logan_support_language);
        boolean isSupportLanguage = false;
        for (String s : languageArray) {
            // Substring match: the locale counts as supported if any entry contains its language
            // code or its country code. If nothing matches, acceptLanguage keeps its previous
            // value.
            if (s.contains(language) || s.contains(country)) {
                isSupportLanguage = true;
                break;
            }
        }
        if (isSupportLanguage) {
            uploadParam.acceptLanguage = LanguageUtils.convertStandard(language, country);
        }
    }

    /**
     * 查询日志文件信息
     */
    public String queryLoganFile() {
        // Returns "" before init or when Logan reports no file map.
        if (!isInited) {
            return "";
        }
        String queryAllFilesLog = "";
        Map<String, Long> mapFilesInfo = Logan.getAllFilesInfo();
        if (mapFilesInfo != null) {
            StringBuilder sbQueryLog = new StringBuilder();
            for (Map.Entry<String, Long> fileInfo : mapFilesInfo.entrySet()) {
                // One line per entry, giving the file date key and its size in bytes; the summary
                // goes both into Logan through logCommon and to logcat.
                sbQueryLog.append("queryLoganFile fileDate = ").append(fileInfo.getKey()).append(", size = ").append(fileInfo.getValue()).append(" bytes\n");
            }
            queryAllFilesLog = sbQueryLog.toString();

            logCommon(queryAllFilesLog);
            LogUtil.v(queryAllFilesLog);
        }
        return queryAllFilesLog;
    }

    private boolean isIgnoredWrite2LogFile(String line, List<String> ignoreList) {
        // 检测是否为需要忽略的行，跳过这一行的读取
        for (String filterTag : ignoreList) {
            // The first tag found as a substring ends the scan.
            if (line.contains(filterTag)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 采集 logcat 包含指定 tag 的日志信息，写入 Logan 日志
     * 该方法在上报时调用一次即可，重复调用会重复写入日志信息
     *
     * @param listener listener
     */
    @Deprecated
    private void shellLogcatWithTag2Logan(OnShellLogcatListener listener) {
        LogUtil.v("shellLogcatWithTag2Logan");
        List<String> ignoreList = uploadParam.ignoreList;
        if (ignoreList == null) {
            ignoreList = new ArrayList<>();
        }
        // Lines containing LoganThread are skipped in addition to the configured tags.
        ignoreList.add("LoganThread");

        int rowCnt = 0;
        BufferedReader bufferedReader = null;
        long start = System.currentTimeMillis();
        try {
            ProcessBuilder processBuilder = new ProcessBuilder(CommandHelper.getDefaultLogcatCommand());
            Process process = processBuilder.start();
            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            // Reads until the process output ends; rowCnt counts only the lines that are not
            // ignored.
            while ((line = bufferedReader.readLine()) != null) {
                if (isIgnoredWrite2LogFile(line, ignoreList)) {
                    continue;
                }
                rowCnt++;
                if (line.contains("#@#GAME_UNITY#@#")) {
                    // 去掉 unity 标记后按 unity 日志类型写入
                    line = line.replace("#@#GAME_UNITY#@#", "");
                    write2Log(line, LOG_TYPE_UNITY);
                } else {
                    logCommon(line);
                }
            }
        } catch (Exception e) {
            logCommon(e.getMessage());
            e.printStackTrace();
        } finally {
            // The reader is closed whether reading ended normally or with an exception.
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The timing summary goes to both Logan and logcat, and then onFinal runs even after an
        // exception.
        String log = "shellLogcatWithTag2Logan cost " + (System.currentTimeMillis() - start) + " ms, total " + rowCnt + " lines";
        logCommon(log);
        LogUtil.v(log);
        if (listener != null) {
            listener.onFinal();
        }
    }

    private void handleShellLogcatResult() {
        // 处理上传日志文件
        fileUploadRunnable = new LogFileUploadRunnable(uploadParam, (isSuccess, httpCode, data) -> {
            if (isSuccess) {
                handleUploadCallbackSuccess(data);
            } else {
                handleUploadFailedResponse(httpCode, data);
            }
        });
        // Only the file for today's date, formatted as yyyy-MM-dd, is requested.
        String currentDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
        fileDateArray = new String[]{currentDate};
        LogUtil.v("handleShellLogcatResult fileDateArray=" + Arrays.toString(fileDateArray));

        // Resetting the counter gives every upload its own two retries.
        requestCnt = 0;
        startUploadTask();
    }

    /**
     * 开始上传
     */
    private void startUploadTask() {
        try {
            // Exceptions from Logan.s are only logged here.
            Logan.s(fileDateArray, fileUploadRunnable);
        } catch (Exception e) {
            LogUtil.e("startUploadTask exception: " + e.getMessage());
        }
    }

    /**
     * 上传成功后的回调
     *
     * @param data data
     */
    private void handleUploadCallbackSuccess(UploadResponseData data) {
        LogUtil.v("upload success");

        // An empty showMsg is replaced with the generic success text before the dialog text is
        // built from it.
        if (TextUtils.isEmpty(data.showMsg)) {
            data.showMsg = currentActivity.getString(R.string.bt_logan_upload_success_common);
        }
        ThreadUtils.runOnUiThread(() -> {
            hideLoadingDialog();
            uploadCallback(0, data.msg, data.data);
            // The dialog text is showMsg, then a fixed "ID" label, then the returned data, then
            // the advice string.
            showResultDialog(data.showMsg + "，ID：" + data.data + currentActivity.getString(R.string.bt_logan_dialog_show_msg_advice));
        });

        // The last-upload time is saved only on success, so failed attempts never start the
        // waiting period checked in handleUpload.
        SPUtils.getInstance(currentActivity).put("sp_key_last_upload_time", System.currentTimeMillis());
    }

    /**
     * 上传失败后的回调
     *
     * @param code code
     * @param data data
     */
    private void handleUploadFailedResponse(int code, UploadResponseData data) {
        // Retries come first. Starting from requestCnt 0, the first and second failures each
        // trigger a retry, and the third failure reports, for three attempts in total.
        if (handleRetry()) {
            return;
        }
        // Both texts default to the generic failure string. A response replaces the HTTP code with
        // its own code, and replaces either text when its own msg or showMsg is non-empty.
        String msg = currentActivity.getString(R.string.bt_logan_upload_fail_common);
        String showMsg = currentActivity.getString(R.string.bt_logan_upload_fail_common);
        if (data != null) {
            code = data.code;
            if (!TextUtils.isEmpty(data.msg)) {
                msg = data.msg;
            }
            if (!TextUtils.isEmpty(data.showMsg)) {
                showMsg = data.showMsg;
            }
        }
        handleUploadCallbackFailed(code, msg, showMsg);
    }

    private void handleUploadCallbackFailed(int code, String msg, String showMsg) {
        LogUtil.v("upload failed code=" + code + ", msg=" + msg + ", showMsg=" + showMsg);

        ThreadUtils.runOnUiThread(() -> {
            hideLoadingDialog();
            // The listener receives showMsg, not msg, and a null upload id.
            uploadCallback(code, showMsg, null);
            showResultDialog(showMsg + "(" + code + ")");
        });
    }

    private void showResultDialog(String dialogMsg) {
        // Requires isInited as well as isShowDialog, so a failure before init never opens a
        // dialog.
        if (isShowDialog && isInited) {
            String title = currentActivity.getString(R.string.bt_logan_dialog_title);
            String cancel = currentActivity.getString(R.string.bt_logan_dialog_close);
            // The dialog has only a close button, whose click hides it and is not cancelable by
            // other means given the false flags.
            BaseAlertDialog.showDialog(
                    currentActivity,
                    title,
                    dialogMsg,
                    null,
                    cancel,
                    null,
                    null,
                    view -> BaseAlertDialog.hideDialog(),
                    null,
                    false,
                    false,
                    null
            );
        }
    }

    private void uploadCallback(int code, String msg, String uploadId) {
        if (mListener != null) {
            mListener.onUploadResult(code, msg, uploadId);
        }
    }

    /**
     * 重试，最多2次
     */
    private boolean handleRetry() {
        // Returns false once two retries have been used; otherwise it increments the count and
        // starts another attempt.
        if (requestCnt == 2) {
            return false;
        }
        requestCnt++;
        LogUtil.v("第" + requestCnt + "次重试上报请求");
        startUploadTask();
        return true;
    }

    /**
     * 标记为未初始化，之后不再写入日志
     */
    public void onDestroy() {
        // Only clears the flag, and Logan and uploadParam stay as they are. Because isInited is
        // also the guard against repeated init, a later init call configures Logan again.
        isInited = false;
    }

}
