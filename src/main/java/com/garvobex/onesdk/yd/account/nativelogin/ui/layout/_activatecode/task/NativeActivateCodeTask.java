/*
 * Wraps NativeLoginTask's activate-code request and turns its OkHttpCallBack into a callback with
 * only success and failure. Transport failures get a message from ResponseDataUtil built with a
 * fixed string key. Non-success result codes pass the server's code and message through to
 * onFailed. An exception while reading the response, such as a null body or a null result code, is
 * reported to Bugly and turned into failure code -100. A malformed response therefore ends in
 * onFailed instead of an uncaught exception.
 */
package com.garvobex.onesdk.yd.account.nativelogin.ui.layout._activatecode.task;

import com.garvobex.onesdk.common.sdkInterface.OkHttpCallBack;
import com.garvobex.onesdk.common.utils.BuglyUtil;
import com.garvobex.onesdk.yd.account.nativelogin.entity.BaseRespData;
import com.garvobex.onesdk.yd.account.nativelogin.task.NativeLoginTask;
import com.garvobex.onesdk.yd.account.nativelogin.utils.ResponseDataUtil;

public class NativeActivateCodeTask {

    public static void submitActivateCode(String code, long userId, String token, OnActivateCodeTaskCallback callback) {
        NativeLoginTask.getInstance().submitActivateCode(code, userId, token, new OkHttpCallBack<BaseRespData>() {
            @Override
            public void onFailure(int code, String message) {
                callback.onFailed(code, ResponseDataUtil.getNetworkFailMsg(code, message, "native_active_code_network_connection_fail"));
            }

            @Override
            public void onResponse(BaseRespData baseRespData) {
                try {
                    if (baseRespData.getResultCode().isSuccess()) {
                        callback.onSuccess();
                    } else {
                        callback.onFailed(baseRespData.getResultCode().getCode(), baseRespData.getResultCode().getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    BuglyUtil.postCatchedException(e);
                    // -100 is a locally chosen code, not one sent by the server. No server message
                    // is passed because none could be read.
                    callback.onFailed(-100, ResponseDataUtil.getNetworkFailMsg(-100, null, "native_active_code_network_connection_fail"));
                }
            }
        });
    }

    public interface OnActivateCodeTaskCallback {
        void onSuccess();

        void onFailed(int code, String message);
    }
}
