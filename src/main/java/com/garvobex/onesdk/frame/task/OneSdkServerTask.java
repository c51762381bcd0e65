/*
 * Wraps five OneSDK server calls behind one lazily built singleton. Each public method builds a
 * body, either a typed request object or, for calls with loose fields, a HashMap, and hands it to
 * post. post joins the path onto the host from HostUtil, turns the body into JSON with a new Gson
 * and sends it through OkHttpUtil as application/json, together with the class to parse the answer
 * into. No answer is cached and no request is retried here.
 */
package com.garvobex.onesdk.frame.task;

import com.garvobex.onesdk.common.sdkInterface.OkHttpCallBack;
import com.garvobex.onesdk.common.utils.HostUtil;
import com.garvobex.onesdk.common.utils.OkHttpUtil;
import com.garvobex.onesdk.frame.eneity.base.Args;
import com.garvobex.onesdk.frame.eneity.base.DeviceProperties;
import com.garvobex.onesdk.frame.eneity.nettask.AppActivationRespData;
import com.garvobex.onesdk.frame.eneity.nettask.AppChannelDefine;
import com.garvobex.onesdk.frame.eneity.nettask.AppChannelDefineRespData;
import com.garvobex.onesdk.frame.eneity.nettask.ChargeResult;
import com.garvobex.onesdk.frame.eneity.nettask.OrderReqData;
import com.garvobex.onesdk.frame.eneity.nettask.ReNewZcTokenRespData;
import com.garvobex.onesdk.frame.eneity.nettask.SdkLoginCallBack;
import com.garvobex.onesdk.frame.eneity.sdk.LoginResultInfo;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * Requests to the OneSDK server (HostUtil.getOneServerUrl). Answers are
 * JSON with errorCode (0 = ok) and errorMessage beside their own fields; callbacks arrive on the
 * main thread.
 */
public class OneSdkServerTask {

    private static final String PATH_ACTIVATION = "/onesdk/activation";
    private static final String PATH_APP_CHANNEL_DEFINE = "/onesdk/appChannelDefine";
    private static final String PATH_LOGIN_VERIFY = "/onesdk/login/verify";
    private static final String PATH_CREATE_ORDER = "/onesdk/pay/createOrder";
    private static final String PATH_RENEW_ZC_TOKEN = "/onesdk/zcToken/renew";

    /**
     * volatile makes the double-checked locking in getInstance hand other threads a fully built
     * instance.
     */
    private static volatile OneSdkServerTask instance;

    public static OneSdkServerTask getInstance() {
        // The outer check skips the lock once the instance exists; the inner one stops two threads
        // that both passed the outer check from building two instances.
        if (instance == null) {
            synchronized (OneSdkServerTask.class) {
                if (instance == null) {
                    instance = new OneSdkServerTask();
                }
            }
        }
        return instance;
    }

    private OneSdkServerTask() {
    }

    public void operateActivation(AppChannelDefine appChannelDefine, OkHttpCallBack<AppActivationRespData> callBack) {
        post(PATH_ACTIVATION, appChannelDefine, callBack, AppActivationRespData.class);
    }

    public void getAppChannelDefine(AppChannelDefine appChannelDefine, OkHttpCallBack<AppChannelDefineRespData> callBack) {
        post(PATH_APP_CHANNEL_DEFINE, appChannelDefine, callBack, AppChannelDefineRespData.class);
    }

    public void verifyLogin(SdkLoginCallBack loginCallBack, Args args, int oneId, OkHttpCallBack<LoginResultInfo> callBack) {
        // A HashMap has no fixed key order, so the JSON key order can vary; Gson also omits null
        // values by default, so a null token or args leaves that key out.
        Map<String, Object> body = new HashMap<>();
        body.put("userId", loginCallBack.userId);
        body.put("token", loginCallBack.token);
        body.put("oneId", oneId);
        body.put("extArgs", args);
        // The shared DeviceProperties instance is serialized with whatever it holds at the moment
        // of sending.
        body.put("deviceProperties", DeviceProperties.getInstance());
        post(PATH_LOGIN_VERIFY, body, callBack, LoginResultInfo.class);
    }

    public void createOrder(OrderReqData orderReqData, OkHttpCallBack<ChargeResult> callBack) {
        post(PATH_CREATE_ORDER, orderReqData, callBack, ChargeResult.class);
    }

    public void renewZctoken(String zcToken, String openId, String userId, OkHttpCallBack<ReNewZcTokenRespData> callBack) {
        Map<String, Object> body = new HashMap<>();
        // Same map body as verifyLogin: Gson leaves out any of the three strings that is null.
        body.put("zcToken", zcToken);
        body.put("openId", openId);
        body.put("userId", userId);
        post(PATH_RENEW_ZC_TOKEN, body, callBack, ReNewZcTokenRespData.class);
    }

    /**
     * callBack is a raw type, so the compiler cannot check it against respClass; each public
     * method keeps the two paired by hand.
     */
    private void post(String path, Object body, OkHttpCallBack callBack, Class<?> respClass) {
        // A new Gson on every call means requests share no serializer state.
        OkHttpUtil.getInstance().postJsonDataAsynApplicationJson(HostUtil.getInstance().getOneServerUrl(path),
                new Gson().toJson(body), callBack, respClass);
    }
}
