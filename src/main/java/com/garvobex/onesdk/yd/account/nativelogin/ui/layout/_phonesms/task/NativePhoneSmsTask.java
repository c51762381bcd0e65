/*
 * Sends the two phone-number login requests through the shared NativeLoginTask (requesting an SMS
 * code, then logging in with that code) and reduces each OkHttpCallBack to a plain success or
 * failure callback. Both methods follow the same path: a transport failure is passed on with a
 * message built by ResponseDataUtil, a parsed response whose result code is not a success passes
 * on the server's own code and message, and a success reaches onSuccess. Any exception thrown
 * while reading the parsed response is posted to BuglyUtil and turned into the failure code -100,
 * so the caller always gets exactly one callback.
 */
package com.garvobex.onesdk.yd.account.nativelogin.ui.layout._phonesms.task;

import com.garvobex.onesdk.common.sdkInterface.OkHttpCallBack;
import com.garvobex.onesdk.common.utils.BuglyUtil;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.yd.account.nativelogin.entity.LoginRespData;
import com.garvobex.onesdk.yd.account.nativelogin.task.NativeLoginTask;
import com.garvobex.onesdk.yd.account.nativelogin.ui.layout._phonesms.entity.GetSmsCodeRespData;
import com.garvobex.onesdk.yd.account.nativelogin.utils.ResponseDataUtil;

public class NativePhoneSmsTask {

    public interface OnGetSmsCode2LoginCallback {
        void onSuccess();
        void onFailed(int code, String msg);
    }
    /**
     * 获取短信验证码
     */
    public static void getSmsCode(String phoneNumber, OnGetSmsCode2LoginCallback callback) {
        LogUtil.p("【本地登录】手机号登录 获取短信验证码");
        NativeLoginTask.getInstance().getSmsCode(phoneNumber, new OkHttpCallBack<GetSmsCodeRespData>() {
            @Override
            public void onFailure(int code, String msg) {
                // The transport message in msg is not used here; the text shown comes only from
                // ResponseDataUtil's mapping of the code.
                callback.onFailed(code, ResponseDataUtil.getSmsCodeFailedMsg(code));
            }

            @Override
            public void onResponse(GetSmsCodeRespData getSmsCodeRespData) {
                try {
                    // Reading the result code can throw (for example on a null response or result
                    // code), which is why the success check sits inside the try block.
                    if (getSmsCodeRespData.getResultCode().isSuccess()) {
                        callback.onSuccess();
                    } else {
                        callback.onFailed(getSmsCodeRespData.getResultCode().getCode(),
                                getSmsCodeRespData.getResultCode().getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    BuglyUtil.postCatchedException(e);
                    // -100 marks a local processing error rather than a server code, and its
                    // message comes from the same SMS-code mapping used for transport failures.
                    callback.onFailed(-100, ResponseDataUtil.getSmsCodeFailedMsg(-100));
                }
            }
        });
    }

    public interface OnSubmitSmsCode2LoginCallback {
        void onSuccess(LoginRespData loginRespData);
        void onFailed(int code, String msg);
    }
    /**
     * 提交短信验证码
     */
    public static void submitSmsCode2TiantiLogin(String phoneNumber, String smsCode,
                                                 OnSubmitSmsCode2LoginCallback callback) {
        LogUtil.p("【本地登录】手机号 验证码 登录");
        NativeLoginTask.getInstance().loginBySmsCode(phoneNumber, smsCode, new OkHttpCallBack<LoginRespData>() {
            @Override
            public void onFailure(int code, String msg) {
                // Unlike the SMS-code request, login failures keep the transport message and pass
                // it with the code to getNetworkFailMsg.
                callback.onFailed(code, ResponseDataUtil.getNetworkFailMsg(code, msg));
            }

            @Override
            public void onResponse(LoginRespData loginRespData) {
                try {
                    if (loginRespData.getResultCode().isSuccess()) {
                        callback.onSuccess(loginRespData);
                    } else {
                        callback.onFailed(loginRespData.getResultCode().getCode(),
                                loginRespData.getResultCode().getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    BuglyUtil.postCatchedException(e);
                    // Same -100 local error code as in getSmsCode; null is passed because there is
                    // no transport message to show.
                    callback.onFailed(-100, ResponseDataUtil.getNetworkFailMsg(-100, null));
                }
            }
        });
    }
}
