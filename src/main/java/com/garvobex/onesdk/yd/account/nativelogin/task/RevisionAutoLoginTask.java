/*
 * Runs the token-based auto login and turns the raw HTTP callback into a two-way result. Network
 * failures, server rejections and any exception while reading the response all end in onFailed;
 * only a success result code reaches onSuccess.
 */
package com.garvobex.onesdk.yd.account.nativelogin.task;

import com.garvobex.onesdk.common.sdkInterface.OkHttpCallBack;
import com.garvobex.onesdk.common.utils.BuglyUtil;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.yd.account.nativelogin.entity.LoginRespData;
import com.garvobex.onesdk.yd.account.nativelogin.utils.ResponseDataUtil;

/**
 * 改版登录自动登录的任务
 */
public class RevisionAutoLoginTask {


    /**
     * 使用天题游戏账号自动登录
     */
    public static void autoLogin(String accountFromGame, final String token, final RevisionAutoLoginCallback callback) {
        LogUtil.p("【改版登录】自动登录");
        NativeLoginTask.getInstance().autoLogin(accountFromGame, token, new OkHttpCallBack<LoginRespData>() {

            @Override
            public void onFailure(int errorCode, String errorDesc) {

                // The error is converted to display text here, so callers get a ready message
                // rather than a raw code.
                callback.onFailed(errorCode, ResponseDataUtil.getNetworkFailMsg(errorCode, errorDesc));
            }

            @Override
            public void onResponse(LoginRespData result) {
                // A null result or null result code throws inside this block and lands in the
                // catch instead of escaping the callback.
                try {
                    if (result.getResultCode().isSuccess()) {
                        //登录成功回调
                        callback.onSuccess(result);

                    } else {
                        // On rejection the server's own code and message are passed through
                        // unchanged.
                        callback.onFailed(result.getResultCode().getCode(), result.getResultCode().getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    BuglyUtil.postCatchedException(e);
                    // After logging and reporting the exception, the caller gets a fixed code of
                    // -100, and the same value is used to look up the message text.
                    callback.onFailed(-100, ResponseDataUtil.getNetworkFailMsg(-100, null));
                }
            }
        });
    }


    /**
     * Exactly one of these methods is called for each autoLogin call.
     */
    public interface RevisionAutoLoginCallback {

        void onSuccess(LoginRespData loginRespData);

        void onFailed(int code, String message);
    }


}
