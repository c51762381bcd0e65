/*
 * Sends a user's real name and ID-card number through NativeLoginTask.realNameAuth, using the
 * token and numeric jalsaniaId from BtUserInfo, and turns the result into exactly one callback
 * call. A transport failure, an incomplete response or a non-success result code all go through
 * callbackFailed. callbackFailed builds the message with ResponseDataUtil, passing
 * "realname_auth_failed_network_error" as the fallback key. Only a response with a success result
 * code reaches onSuccess.
 */
package com.garvobex.onesdk.yd.account.nativelogin.ui.layout._realname.task;

import com.garvobex.onesdk.common.sdkInterface.OkHttpCallBack;
import com.garvobex.onesdk.common.utils.BuglyUtil;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.yd.account.eneity.BtUserInfo;
import com.garvobex.onesdk.yd.account.nativelogin.task.NativeLoginTask;
import com.garvobex.onesdk.yd.account.nativelogin.ui.layout._realname.entity.RealNameRespData;
import com.garvobex.onesdk.yd.account.nativelogin.utils.ResponseDataUtil;

public class NativeRealNameTask {

    public static void submitRealName(String realNameStr, String idCardStr, BtUserInfo userInfo, final OnRealNameAuthCallback callback) {
        LogUtil.p("【本地登录】提交实名信息");
        // Long.parseLong throws NumberFormatException if jalsaniaId is not numeric, before any
        // request is sent and without calling the callback. userInfo and callback must be
        // non-null.
        NativeLoginTask.getInstance().realNameAuth(realNameStr, idCardStr, userInfo.token, Long.parseLong(userInfo.jalsaniaId), new OkHttpCallBack<RealNameRespData>() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                callbackFailed(callback, errorCode, errorMsg);
            }

            @Override
            public void onResponse(RealNameRespData realNameRespData) {
                // A null response, result code or real-name payload counts as unparseable. It is
                // reported with the local code -100 and no message, so ResponseDataUtil supplies
                // the text.
                if (realNameRespData == null
                        || realNameRespData.getResultCode() == null
                        || realNameRespData.getRealName() == null) {
                    callbackFailed(callback, -100, null);
                    return;
                }

                if (realNameRespData.getResultCode().isSuccess()) {
                    callback.onSuccess(realNameRespData);
                    return;
                }

                // Reading the code and message of a failed result is guarded. If that throws, the
                // exception is printed and posted through BuglyUtil, and the caller still gets one
                // onFailed with -100 rather than no callback.
                try {
                    callbackFailed(callback, realNameRespData.getResultCode().getCode()
                            , realNameRespData.getResultCode().getMsg());
                } catch (Exception e) {
                    e.printStackTrace();
                    BuglyUtil.postCatchedException(e);
                    callbackFailed(callback, -100, null);
                }
            }
        });

    }

    // region 解析数据代码

    /**
     * 请求或解析数据失败，回调到失败方法中
     *
     * @param callback  回调
     * @param errorCode 错误码
     * @param errorMsg  自定义的错误提示语
     */
    private static void callbackFailed(OnRealNameAuthCallback callback, int errorCode, String errorMsg) {
        // Every failure path ends here, so the message the caller receives is always built the
        // same way from the error code, the optional message and the fallback key.
        callback.onFailed(errorCode, ResponseDataUtil.getNetworkFailMsg(errorCode, errorMsg, "realname_auth_failed_network_error"));
    }

    /**
     * 实名认证结果回调
     */
    public interface OnRealNameAuthCallback {
        /**
         * @param data 解析后的数据
         */
        void onSuccess(RealNameRespData data);

        void onFailed(int errCode, String errMsg);

    }
    // endregion
}
