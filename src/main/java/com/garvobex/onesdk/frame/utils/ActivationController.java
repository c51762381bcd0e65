/*
 * Sends a one-time app activation request to the server and remembers success in SharedPreferences
 * so it is not sent again. startActivationTask checks the stored flag and the in-flight flag, then
 * hands operateActivation to a one-thread scheduled executor. A failed request reschedules itself
 * through startRetry after RETRY_PERIOD until a response arrives. On success both flags are
 * updated, the stored flag is written, and a Douyin activation event may be posted on the plugin
 * bus.
 */
package com.garvobex.onesdk.frame.utils;

import android.content.Context;

import com.garvobex.onesdk.common.sdkInterface.OkHttpCallBack;
import com.garvobex.onesdk.common.utils.BtParamUtil;
import com.garvobex.onesdk.common.utils.BtUtil;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.common.utils.SharedPreferencesUtil;
import com.garvobex.onesdk.event.douyinactivation.SDKDouyinActivationEvents;
import com.garvobex.onesdk.frame.eneity.nettask.AppActivationRespData;
import com.garvobex.onesdk.frame.eneity.nettask.AppChannelDefine;
import com.garvobex.onesdk.frame.task.OneSdkServerTask;
import com.garvobex.onesdk.oneplugin.bus.OnePluginBus;
import com.garvobex.sdk.base.util.ContextBaseUtil;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 应用激活
 */
public class ActivationController {

    private static final String SP_CACHE_ACTIVATION_FILENAME = "AcitivationFile";
    private static final String SP_CACHE_ACTIVATION_KEY = "AcitivationKey";
    /**
     * Delay in milliseconds between a failed request and the next attempt.
     */
    private static final long RETRY_PERIOD = 5000;
    /**
     * True from the moment a task is queued until success or a local parameter error; while true,
     * further start calls return without queuing anything.
     */
    private volatile boolean activating = false;
    private volatile boolean isActivation = false;
    /**
     * One worker thread, so the first attempt and every retry run one after another, never in
     * parallel.
     */
    private final ScheduledThreadPoolExecutor executorService = new ScheduledThreadPoolExecutor(1);

    private static class InstanceHolder {
        static final ActivationController instance = new ActivationController();
    }

    public static ActivationController getInstance() {
        return ActivationController.InstanceHolder.instance;
    }

    private ActivationController() {

    }


    /**
     * Synchronized so two callers cannot both see activating as false and queue two requests.
     */
    public synchronized void startActivationTask() {
        // Re-read from storage on every call, so a flag persisted by onResponse stops later calls
        // here, also after a process restart.
        isActivation = SharedPreferencesUtil.getBoolean(ContextBaseUtil.getInstance().getContext(), SP_CACHE_ACTIVATION_FILENAME, SP_CACHE_ACTIVATION_KEY);
        if(isActivation) {
            LogUtil.d("本地已有激活记录");
            return;
        }

        if(activating) {
            LogUtil.d("正在激活");
            return;
        }

        activating = true;
        executorService.execute(this::operateActivation);
    }


    private void operateActivation() {
        LogUtil.d("operateActivation 请求激活接口");
        Context context = ContextBaseUtil.getInstance().getContext();

        AppChannelDefine appChannelDefine = new AppChannelDefine();

        appChannelDefine.oneId = BtUtil.getInstance().getOneId();
        appChannelDefine.appExt1 = "" + BtParamUtil.getBtChannelId(context);
        appChannelDefine.platformId = "" + BtUtil.getInstance().getPlatformId();

        // -1 means there is no usable oneId; activating is cleared so a later start call can try
        // again.
        if (appChannelDefine.oneId == -1) {
            activating = false;
            LogUtil.e("本地参数配置错误，无法请求激活");
            return;
        }
        OneSdkServerTask.getInstance().operateActivation(appChannelDefine, new OkHttpCallBack<AppActivationRespData>() {
            @Override
            public void onFailure(int failCode, String failMsg) {
                // activating stays true here, so start calls made during the retry wait are
                // ignored; a new retry is scheduled on every failure, with no limit in this code.
                startRetry();
            }

            @Override
            public void onResponse(AppActivationRespData respObject) {
                isActivation = true;
                activating = false;
                // Persisted so the next startActivationTask returns at its first check.
                SharedPreferencesUtil.setBoolean(context, SP_CACHE_ACTIVATION_FILENAME, SP_CACHE_ACTIVATION_KEY, true);

                // The event fires only when the Douyin SDK is supported and the server marks this
                // as the first activation.
                if (BtParamUtil.isSupportDouyinSDK(context) && respObject.firstActivation) {
                    OnePluginBus.INSTANCE.post(new SDKDouyinActivationEvents(context));
                }

            }
        });
    }

    private void startRetry() {
        executorService.schedule(() -> {
            LogUtil.d("重试请求激活接口");
            operateActivation();
        }, RETRY_PERIOD, TimeUnit.MILLISECONDS);
    }
}
