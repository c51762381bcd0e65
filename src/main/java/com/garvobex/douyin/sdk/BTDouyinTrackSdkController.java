/*
 * Reports activation, registration and login through GBCommonSDK, logs each step, and posts the
 * init, register and login calls onto OnePluginBus as method-invoke events. onCreate and init come
 * first, and init's success callback sets the shared isInitSuccess flag that active, register and
 * login check before reporting. A failed or early activation report is kept as a boolean in
 * SharedPreferences. The next successful init replays active when that flag is set, so the
 * activation survives an app restart, and a later successful report removes the flag.
 */
package com.garvobex.douyin.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.garvobex.onesdk.common.utils.SharedPreferencesUtil;
import com.garvobex.onesdk.event.callback.OnMethodInvokeEvent;
import com.garvobex.onesdk.oneplugin.bus.OnePluginBus;
import com.bytedance.ttgame.tob.common.host.api.GBCommonSDK;
import com.bytedance.ttgame.tob.common.host.api.callback.InitCallback;
import com.bytedance.ttgame.tob.common.host.api.config.InitConfig;
import com.bytedance.ttgame.tob.common.host.api.exception.ParameterErrorException;
import com.bytedance.ttgame.tob.optional.datalink.api.DataLinkReportService;
import com.bytedance.ttgame.tob.optional.datalink.api.IDataLinkService;

public class BTDouyinTrackSdkController {

    private static final String LOG_TAG = "BtDouyinSDK";
    /**
     * Logs at info level under LOG_TAG and also repeats the tag in brackets inside the message
     * text.
     */
    private static void printLog(String content) {
        Log.i(LOG_TAG, "[" + LOG_TAG + "] " + content);
    }

    /**
     * This key and file name locate the pending-activation flag: cacheDouyinActiveUploadFail sets
     * it, removeActiveCache removes it, and init's success callback reads it.
     */
    private static final String KEY_DOUYIN_ACTIVATION_UPLOAD_FAILED = "DouyinActivationFailKey";
    private static final String SP_CACHE_DOUYIN_ACTIVATION_FILE = "DouyinActivationFile";
    /**
     * Set to true only in init's onSuccess and never reset here, so it stays true for the rest of
     * the process; while it is false, active caches a retry and register and login return early.
     */
    private static boolean isInitSuccess = false;

    /**
     * 上报数据。
     *
     * @param eventType 事件类型
     * @param params 事件参数
     */
    private static void postEvent(String eventType, String params) {
        // Every event carries the same fixed first argument, followed by the action name and the
        // formatted parameter string.
        OnePluginBus.INSTANCE.post(new OnMethodInvokeEvent("抖音促活", eventType, params));
    }

    public static void onCreate(Context context) {
        printLog("onCreate");
        GBCommonSDK.onCreate(context);
    }

    public static void init(final Activity activity, String douyinChannel) {
        String params = "douyinChannel = " + douyinChannel;
        printLog("initWithKeyAndChannelId：" + params);
        InitConfig config = new InitConfig.Builder()
                // 移动包渠道
                .packageChannel(douyinChannel)
                .build();

        // Initialization reports back through the callback, and the init event below is posted as
        // soon as this call returns, whether onSuccess, onFailed or neither has run yet.
        GBCommonSDK.init(activity, new InitCallback() {
            @Override
            public void onSuccess() {
                printLog("douyin active sdk init success");
                isInitSuccess = true;
                // Replays the activation report, using the application context, only when an
                // earlier active call cached a failure.
                if (SharedPreferencesUtil.getBoolean(activity.getApplicationContext(), SP_CACHE_DOUYIN_ACTIVATION_FILE, KEY_DOUYIN_ACTIVATION_UPLOAD_FAILED)) {
                    BTDouyinTrackSdkController.active(activity.getApplicationContext());
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                // isInitSuccess stays false here, so later active calls only cache the flag and
                // register and login send nothing.
                printLog("douyin active sdk init failure " + code + ", " + msg);
            }
        }, config);

        postEvent("初始化", params);
    }

    /**
     * 设置游戏主Activity
     */
    public static void setGameActivity(Activity gameActivity) {
        printLog("setGameActivity");
        GBCommonSDK.setGameActivity(gameActivity);
    }

    /**
     * 抖音上报激活
     */
    public static void active(Context context) {
        printLog("active");
        // Before init succeeds nothing is sent, and the cached flag makes the next successful init
        // retry the activation.
        if (!isInitSuccess) {
            printLog("douyin active init fail, restart app will upload again");
            cacheDouyinActiveUploadFail(context);
            return;
        }
        try {
            // A true result clears the pending flag; a false result or a ParameterErrorException
            // keeps it set for the next init. No bus event is posted from active.
            boolean result = DataLinkReportService.getInstance().onGameActive();
            if (result) {
                removeActiveCache(context);
                printLog("active upload success");
            } else {
                printLog("active upload failure");
                cacheDouyinActiveUploadFail(context);
            }
        } catch (ParameterErrorException e) {
            e.printStackTrace();
            cacheDouyinActiveUploadFail(context);
        }
    }

    public static void cacheDouyinActiveUploadFail(Context context) {
        printLog("cacheDouyinActiveUploadFail");
        SharedPreferencesUtil.setBoolean(context, SP_CACHE_DOUYIN_ACTIVATION_FILE, KEY_DOUYIN_ACTIVATION_UPLOAD_FAILED, true);
    }

    public static void removeActiveCache(Context context) {
        printLog("removeActiveCache");
        SharedPreferencesUtil.remove(context, SP_CACHE_DOUYIN_ACTIVATION_FILE, KEY_DOUYIN_ACTIVATION_UPLOAD_FAILED);
    }

    /**
     * 注册
     *
     * @param accountId 账号id
     * @param userType 账号类型;
     */
    public static void register(String accountId, String userType) {
        // Unlike init, register returns here without posting any bus event when init has not
        // succeeded.
        if (!isInitSuccess) {
            printLog("login, douyin register 还未初始化成功");
            return;
        }
        String params = "accountId = " + accountId + "," + "userType = " + userType;
        printLog("setRegisterWithAccountID：" + params);

        try {
            // Only accountId is reported; userType appears only in the logged and posted parameter
            // string.
            boolean result = GBCommonSDK.getService(IDataLinkService.class).onAccountRegister(accountId);
            if (result) {
                printLog("register upload success");
            } else {
                printLog("register upload failure");
            }
        } catch (ParameterErrorException e) {
            e.printStackTrace();
        }
        // Posted after the report whatever its result, including after a caught
        // ParameterErrorException.
        postEvent("注册", params);
    }

    /**
     * 登录
     *
     * @param accountId 账号id
     * @param userType 账号类型;
     */
    public static void login(String accountId, String userType) {
        if (!isInitSuccess) {
            printLog("login, douyin active 还未初始化成功");
            return;
        }
        String params = "accountId = " + accountId + "," + "userType = " + userType;
        printLog("setLoginSuccessBusiness：" + params);

        try {
            // The second argument is passed as 0L. The boolean result only chooses the log line,
            // and the event is posted afterwards either way.
            boolean result = GBCommonSDK.getService(IDataLinkService.class).onAccountLogin(accountId, 0L);
            if (result) {
                printLog("login upload success");
            } else {
                printLog("login upload failure");
            }
        } catch (ParameterErrorException e) {
            e.printStackTrace();
        }
        postEvent("登录", params);
    }
}
