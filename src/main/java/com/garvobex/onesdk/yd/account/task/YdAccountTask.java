/*
 * Fetches the player's game account profile from the cloud account service. A single shared
 * instance builds one set of common request parameters when it is first created. These are the OS
 * type, game id, channel id and a JSON snapshot of the device properties, and they are attached to
 * every request. getUserProfile posts a JSON body asynchronously, and the caller's callback
 * receives the parsed UserProfileRespData.
 */
package com.garvobex.onesdk.yd.account.task;

import android.content.Context;

import com.garvobex.onesdk.common.sdkInterface.OkHttpCallBack;
import com.garvobex.onesdk.common.utils.BtParamUtil;
import com.garvobex.onesdk.common.utils.BtUtil;
import com.garvobex.onesdk.common.utils.HostUtil;
import com.garvobex.onesdk.common.utils.OkHttpUtil;
import com.garvobex.onesdk.frame.eneity.base.DeviceProperties;
import com.garvobex.onesdk.yd.account.eneity.btlogin.UserProfileReqData;
import com.garvobex.onesdk.yd.account.eneity.btlogin.UserProfileRespData;
import com.garvobex.onesdk.yd.account.nativelogin.entity.BaseOperateParam;
import com.garvobex.sdk.base.util.ContextBaseUtil;
import com.google.gson.Gson;

/**
 * 云账号接口（非登录接口）
 */
public class YdAccountTask {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile YdAccountTask instance = null;
    private final BaseOperateParam operateParams; // 公共参数


    public static YdAccountTask getInstance() {
        if (instance == null) {
            synchronized (YdAccountTask.class) {
                if (instance == null) {
                    instance = new YdAccountTask();
                }
            }
        }
        return instance;
    }

    /**
     * Runs once, on the first getInstance call, so the Context from ContextBaseUtil must already
     * be available at that point.
     */
    private YdAccountTask() {
        Context context = ContextBaseUtil.getInstance().getContext();
        operateParams = new BaseOperateParam();
        operateParams.setOsType(0);
        operateParams.setOnesdkGameId(String.valueOf(BtUtil.getInstance().getGameId()));
        operateParams.setChannelId(BtParamUtil.getBtChannelId(context));
        // The device JSON is a snapshot taken at construction; it stays stale until updateYdZoneId
        // re-serializes it.
        operateParams.setDev(new Gson().toJson(DeviceProperties.getInstance()));
    }

    /**
     * 重新生成公共参数中的设备信息
     */
    public void updateYdZoneId() {
        // Mutates the shared operateParams in place, so every later request carries the refreshed
        // device JSON.
        operateParams.setDev(new Gson().toJson(DeviceProperties.getInstance()));
    }

    /**
     * 获取游戏账号信息
     */
    public void getUserProfile(String jalsaniaId, String accessToken, OkHttpCallBack callBack) {
        String url = HostUtil.getInstance().getYdAccountUrl("/userProfile/user");
        UserProfileReqData userProfileReqData = new UserProfileReqData();
        // jalsaniaId must be a decimal long. A null or non-numeric id throws NumberFormatException
        // here, before any request is sent.
        userProfileReqData.setJalsaniaId(Long.parseLong(jalsaniaId));
        userProfileReqData.setToken(accessToken);
        userProfileReqData.setOperateParams(operateParams);
        // The request holds a reference to the shared operateParams, so its current device string
        // is serialized at this moment.
        OkHttpUtil.getInstance().postJsonDataAsynApplicationJson(url, new Gson().toJson(userProfileReqData), callBack, UserProfileRespData.class);
    }

}
