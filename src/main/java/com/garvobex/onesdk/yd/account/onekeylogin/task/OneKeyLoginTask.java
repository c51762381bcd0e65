/*
 * Sends the one-key phone login request. It gathers the game id, channel id and device properties
 * into a BaseOperateParam, then wraps that with the access token in a OneKeyLoginReqData. The body
 * is posted as JSON, asynchronously, to the account host's /phone/onekeylogin path, with the game
 * id also in the query string. The response is parsed as LoginRespData and delivered to the given
 * callback.
 */
package com.garvobex.onesdk.yd.account.onekeylogin.task;

import android.content.Context;

import com.garvobex.onesdk.common.sdkInterface.OkHttpCallBack;
import com.garvobex.onesdk.common.utils.BtParamUtil;
import com.garvobex.onesdk.common.utils.BtUtil;
import com.garvobex.onesdk.common.utils.HostUtil;
import com.garvobex.onesdk.common.utils.OkHttpUtil;
import com.garvobex.onesdk.frame.eneity.base.DeviceProperties;
import com.garvobex.onesdk.yd.account.nativelogin.entity.BaseOperateParam;
import com.garvobex.onesdk.yd.account.nativelogin.entity.LoginRespData;
import com.garvobex.onesdk.yd.account.onekeylogin.entity.OneKeyLoginReqData;
import com.garvobex.sdk.base.util.ContextBaseUtil;
import com.google.gson.Gson;

public class OneKeyLoginTask {

    private static final String ONE_KEY_LOGIN = "/phone/onekeylogin";

    public static void oneKeyLogin(String accessToken, OkHttpCallBack callBack) {
        Context context = ContextBaseUtil.getInstance().getContext();
        int onesdkGameId = BtUtil.getInstance().getGameId();
        // The game id goes in the query string as well as the body. For example, id 100 appends
        // "?onesdkGameId=100" to the URL.
        String requestParams = "?onesdkGameId=" + onesdkGameId;
        DeviceProperties deviceProperties = DeviceProperties.getInstance();
        BaseOperateParam baseOperateParam = new BaseOperateParam();
        // Marks the operation as coming from the native login flow rather than another request
        // source.
        baseOperateParam.setNativeRequest(true);
        baseOperateParam.setOsType(0);
        baseOperateParam.setOnesdkGameId(String.valueOf(onesdkGameId));
        baseOperateParam.setChannelId(BtParamUtil.getBtChannelId(context));
        // One Gson instance serializes both the device properties and the outer request body.
        Gson gson = new Gson();
        // The device properties are stored as a JSON string rather than as a nested object.
        baseOperateParam.setDev(gson.toJson(deviceProperties));
        String url = HostUtil.getInstance().getYdAccountUrl(ONE_KEY_LOGIN) + requestParams;
        OneKeyLoginReqData oneKeyLoginReqData = new OneKeyLoginReqData();
        oneKeyLoginReqData.setGameId(onesdkGameId);
        oneKeyLoginReqData.setAccessToken(accessToken);
        oneKeyLoginReqData.setOperateParams(baseOperateParam);
        OkHttpUtil.getInstance().postJsonDataAsynApplicationJson(url, gson.toJson(oneKeyLoginReqData), callBack, LoginRespData.class);
    }

}
