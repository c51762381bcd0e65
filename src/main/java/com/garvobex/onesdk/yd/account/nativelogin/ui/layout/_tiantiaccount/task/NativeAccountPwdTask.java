/*
 * Wraps the account-password login request and reduces its outcome to a two-method callback. Only
 * a response whose result code reports success reaches onSuccess. Network failures, non-success
 * result codes and exceptions thrown while handling the response all end in onFailed.
 */
package com.garvobex.onesdk.yd.account.nativelogin.ui.layout._tiantiaccount.task;

import com.garvobex.onesdk.common.sdkInterface.OkHttpCallBack;
import com.garvobex.onesdk.common.utils.BuglyUtil;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.yd.account.nativelogin.entity.LoginRespData;
import com.garvobex.onesdk.yd.account.nativelogin.task.NativeLoginTask;
import com.garvobex.onesdk.yd.account.nativelogin.utils.ResponseDataUtil;

public class NativeAccountPwdTask {
    /**
     * 使用账号密码登录
     */
    public static void loginByAccountPwd(final String account, String pwd, final OnAccountPwdLoginCallback callback) {
        LogUtil.p("【本地登录】账号密码登录");
        NativeLoginTask.getInstance().loginByAccountPwd(account, pwd, new OkHttpCallBack<LoginRespData>() {
            @Override
            public void onFailure(int code, String msg) {
                // The message shown to the user comes from ResponseDataUtil, built from the
                // transport's code and message.
                callback.onFailed(code, ResponseDataUtil.getNetworkFailMsg(code, msg));
            }

            @Override
            public void onResponse(LoginRespData resp) {
                // The try also covers callback.onSuccess, so an exception thrown by the caller's
                // success handler is reported and then followed by an onFailed call.
                try {
                    if (resp.getResultCode().isSuccess()) {
                        callback.onSuccess(resp);
                    } else {
                        callback.onFailed(resp.getResultCode().getCode(), resp.getResultCode().getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    BuglyUtil.postCatchedException(e);
                    // Any exception, such as a null result code, is mapped to code -100 with the
                    // generic network failure message for that code.
                    callback.onFailed(-100, ResponseDataUtil.getNetworkFailMsg(-100, null));
                }
            }
        });
    }

    public interface OnAccountPwdLoginCallback {
        void onSuccess(LoginRespData respData);

        void onFailed(int code, String msg);
    }
}
