/*
 * A process-wide singleton that starts a platform login by type, receives the platform result on
 * the main thread, and posts the credentials to the backend through NativeThirdLoginTask behind a
 * loading dialog. The activity, dialog, listener and login type name are shared fields, so each
 * call to thirdLoginByNative overwrites those of any earlier call. Success and the two
 * bind-required failure codes go to the most recent OnNativeThirdLoginListener. Platform failure,
 * cancellation and other backend errors go to RevisionLoginController.
 */
package com.garvobex.onesdk.yd.account.nativelogin.ui.layout._thirdlogin.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.yd.account.nativelogin.manager.RevisionLoginController;
import com.garvobex.onesdk.yd.account.nativelogin.track.NativeLoginTrackHelper;
import com.garvobex.onesdk.yd.account.nativelogin.ui.layout._thirdlogin.entity.ThirdPartLoginRespData;
import com.garvobex.onesdk.yd.account.nativelogin.ui.layout._thirdlogin.task.NativeThirdLoginTask;
import com.garvobex.onesdk.yd.account.thirdlogin.entity.ThirdPartLogin;
import com.garvobex.onesdk.yd.account.thirdlogin.listener.ThirdPartLoginListener;
import com.garvobex.onesdk.yd.account.thirdlogin.qq.QQLoginController;
import com.garvobex.onesdk.yd.account.thirdlogin.taptap.TaptapLoginController;
import com.garvobex.onesdk.yd.account.thirdlogin.wechat.WechatLoginController;
import com.garvobex.onesdk.yd.account.thirdlogin.weibo.WeiboLoginController;
import com.garvobex.sdk.base.thread.ThreadProxy;
import com.garvobex.sdk.base.ui.SDKDialog;
import com.garvobex.sdk.base.util.ContextBaseUtil;
import com.garvobex.sdk.base.util.ResourceUtil;

/**
 * 描述：改版第三方登录管理类
 */
public class NativeThirdLoginManager {

    /**
     * volatile so that, under the double-checked locking below, another thread never sees a partly
     * built instance.
     */
    private static volatile NativeThirdLoginManager instance;

    private Activity activity;

    private SDKDialog loadingDialog;

    private OnNativeThirdLoginListener mListener;

    public static NativeThirdLoginManager getInstance() {
        if (null == instance) {
            synchronized (NativeThirdLoginManager.class) {
                if (null == instance) {
                    instance = new NativeThirdLoginManager();
                }
            }
        }
        return instance;
    }

    private NativeThirdLoginManager() {
        // The activity is captured on first getInstance and again when a login starts from a new
        // one; the loading dialog is rebuilt for it.
        activity = ContextBaseUtil.getInstance().getActivity();
        loadingDialog = new SDKDialog(activity);
    }

    /**
     * One shared listener is registered with whichever platform controller is used. It moves the
     * result onto the main thread, so the dialog and callbacks below run there.
     */
    private final ThirdPartLoginListener thirdPartLoginListener = loginData ->
            ThreadProxy.getInstance().runOnMainThread(() -> handleThirdPartLoginResult(loginData));

    /**
     * Holds its value between calls and is null until the first recognised type; an unrecognised
     * type does not change it.
     */
    private String loginTypeName;

    public void thirdLoginByNative(int thirdType, OnNativeThirdLoginListener outLoginListener) {
        mListener = outLoginListener;
        if (activity != ContextBaseUtil.getInstance().getActivity()) {
            activity = ContextBaseUtil.getInstance().getActivity();
            loadingDialog = new SDKDialog(activity);
        }
        // Each branch registers the shared listener before calling login(), so a result delivered
        // by login() already has a receiver.
        if (thirdType == ThirdPartLogin.TYPE_WEIXIN) {
            loginTypeName = NativeLoginTrackHelper.LOGIN_TYPE_WEIXIN;
            WechatLoginController.getInstance().setListener(thirdPartLoginListener);
            WechatLoginController.getInstance().login();
        } else if (thirdType == ThirdPartLogin.TYPE_QQ) {
            loginTypeName = NativeLoginTrackHelper.LOGIN_TYPE_QQ;
            QQLoginController.getInstance().setListener(thirdPartLoginListener);
            QQLoginController.getInstance().login();
        } else if (thirdType == ThirdPartLogin.TYPE_WEIBO) {
            loginTypeName = NativeLoginTrackHelper.LOGIN_TYPE_WEIBO;
            WeiboLoginController.getInstance().setListener(thirdPartLoginListener);
            WeiboLoginController.getInstance().login();
        } else if (thirdType == ThirdPartLogin.TYPE_TAPTAP) {
            loginTypeName = NativeLoginTrackHelper.LOGIN_TYPE_TAPTAP;
            TaptapLoginController.getInstance().setListener(thirdPartLoginListener);
            TaptapLoginController.getInstance().login();
        } else {
            LogUtil.e("数据异常！");
        }
        // Skips logging and tracking only while no type name has ever been set.
        if (!TextUtils.isEmpty(loginTypeName)) {
            LogUtil.p("【本地登录】点击【" + loginTypeName + "】按钮");
            // 统计选择登录方式
            NativeLoginTrackHelper.selectLoginType(loginTypeName);
        }
    }

    private void removeThirdPartLoginListener(int thirdType) {
        // Nothing to do
    }

    /**
     * Failure and cancel both map to code -99 with the type name in the message; any other
     * errorCode is treated as a successful platform login.
     */
    private void handleThirdPartLoginResult(ThirdPartLogin loginData) {
        if (loginData.errorCode == ThirdPartLogin.RESULT_FAILED) {
            handleLoginFailedData(-99, loginData.getTypeName() + "登录失败");
        } else if (loginData.errorCode == ThirdPartLogin.RESULT_CANCEL) {
            handleLoginFailedData(-99, loginData.getTypeName() + "登录取消");
        } else {
            // 提交接口前统计登录方式
            NativeLoginTrackHelper.submitLoginType(loginTypeName);
            // 提交第三方账号信息到后台
            loginByThirdPartAccount(loginData);
        }
    }

    // 提交第三方账号信息到后台
    private void loginByThirdPartAccount(ThirdPartLogin thirdLoginData) {
        // The dialog is shown before the request, and both callbacks hide it first, so every
        // outcome dismisses it.
        showLoadingDialog(activity.getString(ResourceUtil.getStringId(activity, "bt_revision_login_ing")));
        NativeThirdLoginTask.loginByThirdPart(thirdLoginData, new NativeThirdLoginTask.OnLoginThirdPartCallback() {
            @Override
            public void onFailed(int errorCode, String errorMsg) {
                hideLoadingDialog();
                // 504、505 交由外部走绑定流程
                if (errorCode == NativeThirdLoginTask.THIRD_LOGIN_FAIL_NEED_BIND_ACCOUNT_ACCOUNT_NOT_BIND
                        || errorCode == NativeThirdLoginTask.THIRD_LOGIN_FAIL_NEED_BIND_ACCOUNT_TAP_NOT_BIND) {
                    // Passes the platform login data, not a server response, because the backend
                    // login did not complete.
                    if (mListener != null) {
                        mListener.onNeedTapBindAccount(thirdLoginData);
                    }
                } else {
                    handleLoginFailedData(errorCode, errorMsg);
                }
            }

            @Override
            public void onSuccess(ThirdPartLoginRespData loginRespData) {
                hideLoadingDialog();
                if (mListener != null) {
                    mListener.onLoginByThirdResult(loginRespData);
                }
            }
        });
    }

    private void handleLoginFailedData(int errorCode, String errorMsg) {
        // The trailing false is passed through unchanged for every failure reported here.
        RevisionLoginController.getInstance().handleLoginFailedData(errorCode, errorMsg, false);
    }

    /**
     * Posting to the main thread lets this be called from the login callback without knowing which
     * thread it runs on.
     */
    private void showLoadingDialog(String title) {
        ThreadProxy.getInstance().runOnMainThread(() -> loadingDialog.showDialog(title));
    }

    private void hideLoadingDialog() {
        ThreadProxy.getInstance().runOnMainThread(loadingDialog::dismiss);
    }

    /**
     * onNeedTapBindAccount defaults to a no-op, so an implementer that does not override it
     * silently drops bind-required results.
     */
    public interface OnNativeThirdLoginListener {
        void onLoginByThirdResult(ThirdPartLoginRespData loginData);

        default void onNeedTapBindAccount(ThirdPartLogin loginData) {
            // Nothing to do
        }
    }
}
