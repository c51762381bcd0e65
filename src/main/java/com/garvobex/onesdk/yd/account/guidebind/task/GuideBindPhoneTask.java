/*
 * Sends the two phone-binding requests, one asking the account server to text a captcha to a
 * number and one that binds the number with that captcha, through a single shared request routine.
 * Each public method builds the full URL from the account host, its own path and the suffix
 * supplied by NativeLoginTask, then hands off to startTask. startTask fills a BindPhoneReqData
 * with the game id, the shared operate params, phone, captcha, account and token, serializes it
 * with Gson and posts it asynchronously as JSON. The reply, parsed as BaseRespData, is turned into
 * a TaskCallback call: onSuccess when the result code reports success, otherwise onFailed with a
 * code and message.
 */
package com.garvobex.onesdk.yd.account.guidebind.task;

import com.garvobex.onesdk.common.sdkInterface.OkHttpCallBack;
import com.garvobex.onesdk.common.utils.BtUtil;
import com.garvobex.onesdk.common.utils.BuglyUtil;
import com.garvobex.onesdk.common.utils.HostUtil;
import com.garvobex.onesdk.common.utils.OkHttpUtil;
import com.garvobex.onesdk.yd.account.guidebind.entity.BindPhoneReqData;
import com.garvobex.onesdk.yd.account.nativelogin.entity.BaseRespData;
import com.garvobex.onesdk.yd.account.nativelogin.task.NativeLoginTask;
import com.garvobex.onesdk.yd.account.nativelogin.utils.ResponseDataUtil;
import com.google.gson.Gson;

public class GuideBindPhoneTask {

    private static final String BIND_MOBILE = "/bind/mobilebind";
    private static final String GET_SMS_CODE = "/bind/sendmodifycaptcha";

    public static void getSmsCode(String phoneNumber,String account, String token, TaskCallback callback) {
        String url = HostUtil.getInstance().getYdAccountUrl(GET_SMS_CODE) + NativeLoginTask.getInstance().getUrlEnd();
        // The captcha argument is null here, so that field stays unset in the request body; a
        // default Gson instance leaves null fields out of the JSON.
        startTask(url, phoneNumber,null, account, token, callback);
    }

    public static void bindPhone(String phoneNumber, String smsCode,String account, String token, TaskCallback callback) {
        String url = HostUtil.getInstance().getYdAccountUrl(BIND_MOBILE) + NativeLoginTask.getInstance().getUrlEnd();
        startTask(url,  phoneNumber,smsCode, account, token, callback);
    }


    private static void startTask(String url,String phoneNumber,String smsCode , String account, String token, TaskCallback listener) {
        BindPhoneReqData postData = new BindPhoneReqData();
        postData.setGameId(BtUtil.getInstance().getGameId());
        postData.setOperateParams(NativeLoginTask.getInstance().getBaseOperateParam());
        postData.setMobile(phoneNumber);
        postData.setMobileCaptcha(smsCode);
        postData.setAccount(account);
        postData.setToken(token);
        // BaseRespData.class, passed as the last argument, is the type the reply is parsed into,
        // and the cast inside onResponse depends on it.
        OkHttpUtil.getInstance().postJsonDataAsynApplicationJson(url, new Gson().toJson(postData), new OkHttpCallBack() {
            @Override
            public void onFailure(int code, String msg) {
                // Transport-level failures pass the code and message from OkHttpCallBack straight
                // through, unchanged.
                listener.onFailed(code, msg);
            }

            @Override
            public void onResponse(Object o) {
                BaseRespData resData = (BaseRespData) o;
                // The catch covers a missing result code and any exception thrown by the listener
                // itself. If onSuccess throws, the same listener then also receives onFailed with
                // -100.
                try {
                    if (resData.getResultCode().isSuccess()) {
                        listener.onSuccess();
                    } else {
                        listener.onFailed(resData.getResultCode().getCode(), resData.getResultCode().getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    BuglyUtil.postCatchedException(e);
                    // -100 is the local code for "could not read the reply", and its text comes
                    // from ResponseDataUtil rather than from the server.
                    listener.onFailed(-100, ResponseDataUtil.getNetworkFailMsg(-100, null));
                }
            }
        }, BaseRespData.class);
    }


    /**
     * Receives the outcome of one request. The failure code is the server's result code, the HTTP
     * layer's code, or -100.
     */
    public interface TaskCallback {
        void onFailed(int code, String message);

        void onSuccess();
    }

}
