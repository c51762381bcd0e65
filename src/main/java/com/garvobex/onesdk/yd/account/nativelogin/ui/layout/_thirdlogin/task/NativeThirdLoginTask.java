/*
 * Wraps the shared login task's asynchronous third-party calls and turns their network callbacks
 * into small success/failure callbacks for the UI. loginByThirdPart pulls token, code and open id
 * out of a ThirdPartLogin through NativeThirdLoginReqDataUtil and forwards them with its type and
 * args; taptapBindAccount forwards a prepared request body unchanged. In both paths a network
 * failure reaches the caller with its message rewritten by ResponseDataUtil.getNetworkFailMsg, and
 * -100 is the code reported when a response cannot be used.
 */
package com.garvobex.onesdk.yd.account.nativelogin.ui.layout._thirdlogin.task;

import com.garvobex.onesdk.common.sdkInterface.OkHttpCallBack;
import com.garvobex.onesdk.common.utils.BuglyUtil;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.yd.account.nativelogin.entity.BaseRespDataV2;
import com.garvobex.onesdk.yd.account.nativelogin.task.NativeLoginTask;
import com.garvobex.onesdk.yd.account.nativelogin.ui.layout._thirdlogin.entity.TapTapBindAccountReqData;
import com.garvobex.onesdk.yd.account.nativelogin.ui.layout._thirdlogin.entity.ThirdPartLoginRespData;
import com.garvobex.onesdk.yd.account.nativelogin.ui.layout._thirdlogin.util.NativeThirdLoginReqDataUtil;
import com.garvobex.onesdk.yd.account.nativelogin.utils.ResponseDataUtil;
import com.garvobex.onesdk.yd.account.thirdlogin.entity.ThirdPartLogin;

public class NativeThirdLoginTask {

    /* 第三方登录失败错误码 - Tap 未绑定, 需要绑定账号 */
    public static final int THIRD_LOGIN_FAIL_NEED_BIND_ACCOUNT_TAP_NOT_BIND = 504;
    /* 第三方登录失败错误码 - 账号未绑定, 需要绑定账号 */
    public static final int THIRD_LOGIN_FAIL_NEED_BIND_ACCOUNT_ACCOUNT_NOT_BIND = 505;

    /**
     * 第三方登录回调
     */
    public interface OnLoginThirdPartCallback {

        void onSuccess(ThirdPartLoginRespData loginRespData);

        void onFailed(int code, String msg);
    }

    /**
     * 第三方登录
     */
    public static void loginByThirdPart(ThirdPartLogin thirdPartLogin, OnLoginThirdPartCallback callback) {
        LogUtil.p("【本地登录】登录第三方账号");
        // thirdPartLogin is dereferenced for type and args here, and callback is called from
        // inside the anonymous OkHttpCallBack, so a null for either ends in a
        // NullPointerException.
        NativeLoginTask.getInstance().loginByThirdPart(NativeThirdLoginReqDataUtil.getToken(thirdPartLogin),
                NativeThirdLoginReqDataUtil.getCode(thirdPartLogin), NativeThirdLoginReqDataUtil.getOpenId(thirdPartLogin),
                thirdPartLogin.type, thirdPartLogin.args, new OkHttpCallBack<ThirdPartLoginRespData>() {
                    @Override
                    public void onFailure(int code, String message) {
                        callback.onFailed(code, ResponseDataUtil.getNetworkFailMsg(code, message));
                    }

                    @Override
                    public void onResponse(ThirdPartLoginRespData response) {
                        try {
                            // The server's result code picks the branch: a success code passes the
                            // whole response on, and any other code is reported with its own
                            // message, without the rewrite used in onFailure.
                            if (response.getResultCode().isSuccess()) {
                                callback.onSuccess(response);
                            } else {
                                callback.onFailed(response.getResultCode().getCode(), response.getResultCode().getMsg());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            BuglyUtil.postCatchedException(e);
                            callback.onFailed(-100, ResponseDataUtil.getNetworkFailMsg(-100, null));
                        }
                    }
                });
    }

    /**
     * 绑定Tap回调
     */
    public interface OnTapBindAccountCallback {

        void onSuccess(BaseRespDataV2 loginRespData);

        void onFailed(int code, String msg);
    }

    /**
     * 绑定Tap账号
     */
    public static void taptapBindAccount(TapTapBindAccountReqData reqData, OnTapBindAccountCallback callback) {
        NativeLoginTask.getInstance().taptapBindAccount(reqData, new OkHttpCallBack<BaseRespDataV2<Object>>() {
            @Override
            public void onFailure(int code, String message) {
                callback.onFailed(code, ResponseDataUtil.getNetworkFailMsg(code, message));
            }

            @Override
            public void onResponse(BaseRespDataV2<Object> response) {
                // Only a null response becomes a failure here; any non-null response goes to
                // onSuccess as is, whatever result code it carries.
                if (response == null) {
                    callback.onFailed(-100, ResponseDataUtil.getNetworkFailMsg(-100, null));
                    return;
                }

                callback.onSuccess(response);
            }
        });
    }
}
