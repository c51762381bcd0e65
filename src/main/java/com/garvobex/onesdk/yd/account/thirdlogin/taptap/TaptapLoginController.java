/*
 * Handles TapTap login and a follow-up check of the account's test eligibility. login reuses a
 * cached TapTap account or opens the TapTap login UI. handleLoginResult converts any outcome into
 * a ThirdPartLogin, saves or removes the token arguments through TaptapLoginSpUtil, and notifies
 * the one-shot listener. checkAccountInTest later reads those saved arguments, asks the server
 * about eligibility and, on the main thread, either calls the listener directly or shows a dialog
 * first. The caller must call setListener before each login.
 */
package com.garvobex.onesdk.yd.account.thirdlogin.taptap;

import android.app.Activity;

import com.garvobex.onesdk.common.lebian.LebianManager;
import com.garvobex.onesdk.common.sdkInterface.OkHttpCallBack;
import com.garvobex.onesdk.common.ui.BtAlertDialog;
import com.garvobex.onesdk.common.utils.BtParamUtil;
import com.garvobex.onesdk.common.utils.ContextUtil;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.common.utils.ManifestUtil;
import com.garvobex.onesdk.frame.eneity.base.Args;
import com.garvobex.onesdk.yd.account.eneity.BtUserInfo;
import com.garvobex.onesdk.yd.account.thirdlogin.entity.ThirdPartLogin;
import com.garvobex.onesdk.yd.account.thirdlogin.listener.ThirdPartLoginListener;
import com.garvobex.onesdk.yd.account.thirdlogin.taptap.entity.TaptapTestRespData;
import com.garvobex.onesdk.yd.account.thirdlogin.taptap.task.TaptapLoginTask;
import com.garvobex.onesdk.yd.account.thirdlogin.taptap.utils.TaptapLoginSpUtil;
import com.garvobex.onesdk.yd.account.thirdlogin.utils.ThirdPartLoginEventUtil;
import com.garvobex.onesdk.yd.account.utils.RecentUserInfoSpUtil;
import com.garvobex.sdk.base.thread.ThreadProxy;
import com.garvobex.sdk.base.util.ContextBaseUtil;
import com.garvobex.sdk.base.util.ResourceUtil;
import com.garvobex.sdk.base.util.ToastUtil;
import com.taptap.sdk.kit.internal.callback.TapTapCallback;
import com.taptap.sdk.kit.internal.exception.TapTapException;
import com.taptap.sdk.login.AccessToken;
import com.taptap.sdk.login.TapTapAccount;
import com.taptap.sdk.login.TapTapLogin;

public class TaptapLoginController {
    private static volatile TaptapLoginController instance = null;

    /**
     * Cleared after the first result is delivered, so every login needs a fresh setListener.
     */
    private ThirdPartLoginListener taptapLoginListener;

    public static TaptapLoginController getInstance() {
        if (instance == null) {
            synchronized (TaptapLoginController.class) {
                if (instance == null) {
                    instance = new TaptapLoginController();
                }
            }
        }
        return instance;
    }

    private TaptapLoginController() {

    }

    public void setListener(ThirdPartLoginListener taptapLoginListener) {
        this.taptapLoginListener = taptapLoginListener;
    }

    public void login() {
        // Checked on each call, not cached as in the QQ controller.
        boolean runningOnYun = LebianManager.runningOnYun(ContextBaseUtil.getInstance().getContext());
        if (runningOnYun) {
            // 云微端
            ToastUtil.showMessageForShort("云微端不支持TapTap登录，请尝试其他登录方式");
            // Passing no account and no exception yields a RESULT_CANCEL result. This branch
            // returns before the login-start event is sent.
            handleLoginResult(null, null);
            return;
        }

        TapTapAccount currentTapAccount = TapTapLogin.getCurrentTapAccount();
        // An account already logged in is reported as success without showing any UI.
        if (currentTapAccount != null) {
            handleLoginResult(currentTapAccount, null);
        } else {
            String[] scopes = new String[]{"public_profile"};
            TapTapLogin.loginWithScopes(ContextBaseUtil.getInstance().getActivity(), scopes, new TapTapCallback<TapTapAccount>() {
                @Override
                public void onSuccess(TapTapAccount account) {
                    handleLoginResult(account, null);
                }

                @Override
                public void onFail(TapTapException exception) {
                    handleLoginResult(null, exception);
                }

                @Override
                public void onCancel() {
                    handleLoginResult(null, null);
                }
            });
        }
        ThirdPartLoginEventUtil.loginStart(getLoginPlatform());
    }

    /**
     * Three outcomes: an account gives RESULT_SUCCESS; no account with an exception gives
     * RESULT_FAILED with the exception's message; neither gives RESULT_CANCEL with "登录取消".
     */
    private void handleLoginResult(TapTapAccount account, Throwable e) {
        ThirdPartLogin thirdPartLogin = new ThirdPartLogin();
        thirdPartLogin.type = ThirdPartLogin.TYPE_TAPTAP;
        if (account != null) {
            AccessToken token = account.getAccessToken();

            // The token fields are stored in Args slots and persisted, because checkAccountInTest
            // later needs them after this callback is gone.
            Args args = new Args();
            args.arg1 = token.getKid(); // kid
            args.arg3 = token.getTokenType(); // tokenType
            args.arg4 = token.getMacKey(); // macKey
            args.arg5 = token.getMacAlgorithm(); // macAlgorithm
            args.arg6 = ManifestUtil.getMetaData(ContextBaseUtil.getInstance().getContext(), "btTaptapClientId"); // clientId
            // arg7 is set only when account binding is enabled; otherwise it keeps whatever
            // default Args gives it.
            if (BtParamUtil.isTapTapBindAccount(ContextUtil.getInstance().getContext())) {
                // 开启TapTap绑定账号时标记
                args.arg7 = "true";
            }
            LogUtil.p("args: tokenType = " + args.arg3 + ", clientId = " + args.arg6 + ", bindAccount = " + args.arg7);
            TaptapLoginSpUtil.setData(args);
            thirdPartLogin.args = args;

            thirdPartLogin.msg = "登录成功";
            thirdPartLogin.errorCode = ThirdPartLogin.RESULT_SUCCESS;
            LogUtil.p("name=" + account.getName() +
                    ", avatar=" + account.getAvatar() +
                    ", openid=" + account.getOpenId() +
                    ", unionid=" + account.getUnionId() +
                    ", email=" + account.getEmail());
        } else {
            if (e != null) {
                thirdPartLogin.msg = e.getMessage();
                thirdPartLogin.errorCode = ThirdPartLogin.RESULT_FAILED;
            } else {
                thirdPartLogin.msg = "登录取消";
                thirdPartLogin.errorCode = ThirdPartLogin.RESULT_CANCEL;
            }
            // Removing the saved args on failure or cancel makes a later checkAccountInTest report
            // "Taptap账号数据为空".
            TaptapLoginSpUtil.removeData();
        }
        if (taptapLoginListener != null) {
            taptapLoginListener.notifyLoginResult(thirdPartLogin);
            setListener(null);
        }
        // The code goes out as a string, e.g. "-2" for a cancel.
        ThirdPartLoginEventUtil.loginCallback(getLoginPlatform(), thirdPartLogin.errorCode + "", thirdPartLogin.msg);
    }

    /**
     * Only the SDK session ends; the args saved by TaptapLoginSpUtil are kept.
     */
    public void logout() {
        TapTapLogin.logout();
    }

    /**
     * 检测当前Taptap账户是否是测试资格
     */
    public void checkAccountInTest(BtUserInfo userInfo, TaptapTestListener listener) {
        // Missing saved args are reported synchronously on the caller's thread, with no request
        // sent.
        Args args = TaptapLoginSpUtil.getData();
        if (args == null) {
            listener.onCheckNoTest("Taptap账号数据为空");
            return;
        }
        // Both network outcomes are posted to the main thread because they may show dialogs and
        // call the listener.
        TaptapLoginTask.checkTaptapInTest(args, new OkHttpCallBack<TaptapTestRespData>() {
            @Override
            public void onFailure(int errorCode, String msg) {
                ThreadProxy.getInstance().runOnMainThread(() -> listener.onCheckNoTest("检测Taptap测试资格接口，请求失败"));
            }

            @Override
            public void onResponse(TaptapTestRespData responseObject) {
                ThreadProxy.getInstance().runOnMainThread(() -> handleCheckTaptapTestResult(responseObject, userInfo, listener));
            }
        });
    }

    private void handleCheckTaptapTestResult(TaptapTestRespData responseObject,
                                             BtUserInfo userInfo,
                                             TaptapTestListener listener) {
        // A null response, a missing result code or a non-success code is treated as "no test
        // access", not as an error.
        if (responseObject == null || responseObject.getResultCode() == null || !responseObject.getResultCode().isSuccess()) {
            listener.onCheckNoTest("检测Taptap测试资格接口，返回信息错误");
            return;
        }

        Activity activity = ContextBaseUtil.getInstance().getActivity();
        // Access denial is checked before eligibility. The recent-user record is cleared before
        // the dialog appears, and onCheckTokenDenied fires only when the confirm button is
        // clicked.
        if (responseObject.isAccessDenied()) {
            // token无效，重新登录
            RecentUserInfoSpUtil.clear(); // 清除最近登录的用户信息
            BtAlertDialog.showDialog(activity, activity.getString(ResourceUtil.getStringId(activity, "bt_check_taptap_test_dialog_title")),
                    activity.getString(ResourceUtil.getStringId(activity, "bt_check_taptap_test_dialog_token_denied")),
                    null,
                    null,
                    activity.getString(ResourceUtil.getStringId(activity, "bt_check_taptap_test_dialog_confirm")),
                    null,
                    null,
                    v -> {
                        BtAlertDialog.hideDialog();
                        listener.onCheckTokenDenied();
                    }, null, false, false, null);
        } else {
            // An eligible account is reported at once with the same userInfo; no dialog is shown.
            if (responseObject.isInTest()) {
                // 处于测试资格中
                listener.onCheckInTest(userInfo);
            } else {
                // 不是测试资格
                BtAlertDialog.showDialog(activity, activity.getString(ResourceUtil.getStringId(activity, "bt_check_taptap_test_dialog_title")),
                        activity.getString(ResourceUtil.getStringId(activity, "bt_check_taptap_test_dialog_quality_denied")),
                        null,
                        null,
                        activity.getString(ResourceUtil.getStringId(activity, "bt_check_taptap_test_dialog_confirm")),
                        null,
                        null,
                        v -> {
                            BtAlertDialog.hideDialog();
                            listener.onCheckNoTest("当前Taptap账号没有测试资格");
                        }, null, false, false, null);
            }
        }
    }


    private String getLoginPlatform() {
        // The platform code passed to every ThirdPartLoginEventUtil call from this class.
        return "5";
    }

    /**
     * Each check ends in one of these three callbacks. On the dialog paths the callback waits for
     * the confirm click, and all but the null-args case run on the main thread.
     */
    public interface TaptapTestListener {
        void onCheckInTest(BtUserInfo userInfo); // 处于测试资格

        void onCheckTokenDenied(); // 账号信息失效，需重新登录

        void onCheckNoTest(String msg); // 没有测试资格或检测失败
    }
}
