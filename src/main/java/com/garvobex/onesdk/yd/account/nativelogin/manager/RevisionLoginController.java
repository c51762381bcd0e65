/*
 * Runs the native login flow as a singleton. It first fetches the login configuration and turns it
 * into third-party entries and real-name text in LoginDataCache. It then chooses one route:
 * auto-login of the most recent account, the history dialog, one-key login, or the main dialog.
 * Every successful route funnels into handleLoginSuccessData, which persists the user and fills
 * the current-info fields before running a chain: real-name check, then device verification, then
 * activation, then the success callback. Each step either opens a dialog page or moves on to the
 * next. Dialog work is posted to the main thread because most steps run inside network or SDK
 * callbacks.
 */
package com.garvobex.onesdk.yd.account.nativelogin.manager;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.jalsania.sdk.common.utils.screen.FoldingHandler;
import com.garvobex.onesdk.common.sdkInterface.OkHttpCallBack;
import com.garvobex.onesdk.common.utils.BtParamUtil;
import com.garvobex.onesdk.common.utils.BuglyUtil;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.common.utils.ManifestUtil;
import com.garvobex.onesdk.common.utils.MultiInvokeHandler;
import com.garvobex.onesdk.frame.eneity.sdk.RichTextData;
import com.garvobex.onesdk.frame.utils.MultiWindowSingleton;
import com.garvobex.onesdk.yd.account.eneity.BtUserInfo;
import com.garvobex.onesdk.yd.account.nativelogin.entity.BaseResultCode;
import com.garvobex.onesdk.yd.account.nativelogin.entity.LoginActivateInfo;
import com.garvobex.onesdk.yd.account.nativelogin.entity.LoginDeviceVerifyInfo;
import com.garvobex.onesdk.yd.account.nativelogin.entity.LoginPropertiesRespData;
import com.garvobex.onesdk.yd.account.nativelogin.entity.LoginRespData;
import com.garvobex.onesdk.yd.account.nativelogin.entity.RecentUserInfo;
import com.garvobex.onesdk.yd.account.nativelogin.listener.NativeLoginListener;
import com.garvobex.onesdk.yd.account.nativelogin.task.NativeLoginTask;
import com.garvobex.onesdk.yd.account.nativelogin.task.RevisionAutoLoginTask;
import com.garvobex.onesdk.yd.account.nativelogin.track.NativeLoginTrackHelper;
import com.garvobex.onesdk.yd.account.nativelogin.ui.base.RevisionLoginDialog;
import com.garvobex.onesdk.yd.account.nativelogin.ui.layout._thirdlogin.entity.ThirdPartLoginRespData;
import com.garvobex.onesdk.yd.account.nativelogin.ui.layout._thirdlogin.enumm.RevisionThirdEntryEnum;
import com.garvobex.onesdk.yd.account.nativelogin.ui.layout._welcome.RevisionWelcomeView;
import com.garvobex.onesdk.yd.account.nativelogin.utils.LoginDataCache;
import com.garvobex.onesdk.yd.account.nativelogin.utils.ResponseDataUtil;
import com.garvobex.onesdk.yd.account.onekeylogin.OneKeyLoginController;
import com.garvobex.onesdk.yd.account.onekeylogin.entity.OneKeyLoginEnv;
import com.garvobex.onesdk.yd.account.onekeylogin.entity.OneKeyLoginResult;
import com.garvobex.onesdk.yd.account.onekeylogin.task.OneKeyLoginTask;
import com.garvobex.onesdk.yd.account.utils.AccountSpUtil;
import com.garvobex.onesdk.yd.account.utils.BtUserInfoSpUtil;
import com.garvobex.onesdk.yd.account.utils.RecentUserInfoSpUtil;
import com.garvobex.onesdk.yd.account.utils.UserInfoDataUtil;
import com.garvobex.sdk.base.thread.ThreadProxy;
import com.garvobex.sdk.base.ui.SDKDialog;
import com.garvobex.sdk.base.util.CodecUtil;
import com.garvobex.sdk.base.util.ContextBaseUtil;
import com.garvobex.sdk.base.util.ResourceUtil;
import com.garvobex.sdk.base.util.ToastUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The single instance is built on the first getInstance call and keeps the activity, loading
 * dialog and login dialog from that moment.
 */
public class RevisionLoginController {

    /**
     * The field is volatile so the double-checked locking in getInstance never hands another
     * thread a partly constructed controller.
     */
    private static volatile RevisionLoginController instance;
    /**
     * Used only by onConfigurationChanged, which routes configuration changes through this handler
     * (built with 500) before the resize callback runs.
     */
    private final MultiInvokeHandler invokeHandler = new MultiInvokeHandler(500);
    /**
     * Resizes only a showing dialog while the host is not paused, and only in multi-window mode or
     * on a device with a folding feature; every other configuration change leaves the dialog
     * alone.
     */
    private final MultiInvokeHandler.InvokeCallback callback = new MultiInvokeHandler.InvokeCallback() {
        @Override
        public void onInvoke() {
            if (revisionLoginDialog != null && revisionLoginDialog.isShowing()
                    && !isPaused && (MultiWindowSingleton.isInMultiWindow() || FoldingHandler.isFoldingFeature())) {
                revisionLoginDialog.adjustDialogSize();
            }
        }
    };

    /**
     * Taken once from ContextBaseUtil in the constructor, and the singleton keeps this reference
     * for its whole lifetime.
     */
    private final Activity activity;
    private final SDKDialog loadingDialog;
    /**
     * dismissRevisionDialog sets this to null, so each show path first calls initRevisionDialog to
     * build a fresh dialog.
     */
    private RevisionLoginDialog revisionLoginDialog;
    /**
     * setMemoryCacheUserInfo fills these three fields before checkRealName runs. checkRealName,
     * checkDeviceInfo and checkActivateState read them without null checks, so they must be set
     * before those methods are called.
     */
    private LoginActivateInfo currentActivateInfo;
    private LoginDeviceVerifyInfo currentDeviceVerifyInfo;
    private BtUserInfo currentUserInfo;

    /**
     * callbackLoginSuccessListener calls this directly, so it must be set before any login can
     * finish.
     */
    private NativeLoginListener nativeLoginListener;
    /**
     * Toggled by onPause and onResume; while true, the configuration-change callback skips
     * resizing.
     */
    private boolean isPaused;

    /**
     * Builds both dialogs up front, so the first getInstance call must happen after
     * ContextBaseUtil can return an activity.
     */
    private RevisionLoginController() {
        activity = ContextBaseUtil.getInstance().getActivity();
        loadingDialog = new SDKDialog(activity);
        initRevisionDialog();
    }

    public static RevisionLoginController getInstance() {
        if (instance == null) {
            synchronized (RevisionLoginController.class) {
                if (instance == null) {
                    instance = new RevisionLoginController();
                }
            }
        }
        return instance;
    }

    public void setNativeLoginListener(NativeLoginListener listener) {
        this.nativeLoginListener = listener;
    }

    public BtUserInfo getCurrentUserInfo() {
        return currentUserInfo;
    }

    /**
     * Each setter also writes the value to LoginDataCache under a fixed key, so code that reads
     * the cache sees the same object as these fields.
     */
    public void setCurrentUserInfo(BtUserInfo currentUserInfo) {
        this.currentUserInfo = currentUserInfo;
        LoginDataCache.put("revision_cache_user_info", currentUserInfo);
    }

    public LoginActivateInfo getCurrentActivateInfo() {
        return currentActivateInfo;
    }

    public void setCurrentActivateInfo(LoginActivateInfo info) {
        this.currentActivateInfo = info;
        LoginDataCache.put("revision_cache_activate_info", info);
    }

    public LoginDeviceVerifyInfo getCurrentDeviceVerifyInfo() {
        return currentDeviceVerifyInfo;
    }

    public void setCurrentDeviceVerifyInfo(LoginDeviceVerifyInfo info) {
        this.currentDeviceVerifyInfo = info;
        LoginDataCache.put("revision_cache_device_verify_info", info);
    }

    //region 弹窗的显示与关闭

    /**
     * 显示加载弹窗
     *
     * @param msg 提示文案
     */
    private void showLoadingDialog(String msg) {
        // Posted to the main thread because it is mostly called from network callbacks.
        ThreadProxy.getInstance().runOnMainThread(() -> {
            loadingDialog.showDialog(msg);
        });
    }

    /**
     * 隐藏加载弹窗
     */
    private void hideLoadingDialog() {
        ThreadProxy.getInstance().runOnMainThread(() -> {
            loadingDialog.dismiss();
        });
    }

    /**
     * Creates the dialog only when the field is null, so repeated calls reuse the current dialog
     * until it is dismissed.
     */
    private void initRevisionDialog() {
        if (revisionLoginDialog == null) {
            revisionLoginDialog = new RevisionLoginDialog(activity);
        }
    }

    /**
     * 显示主弹窗
     *
     * @param isNeedInvokeOneKey 是否需要判断一键登录环境
     */
    private void showRevisionDialog(boolean isNeedInvokeOneKey) {
        // The dialog is shown whatever the flag is. When the flag is true and the cached config
        // enables one-key login with a non-empty auth key, the environment is also checked in the
        // background, and only a success is recorded.
        ThreadProxy.getInstance().runOnMainThread(() -> {
            initRevisionDialog();
            revisionLoginDialog.showDialog();
            //如果当前页面处于历史账号页面，那么就需要在弹窗弹起时判断一键登录环境，以供点击”其他账号“时可以正常跳转
            if (isNeedInvokeOneKey) {
                // chooseLoginWay writes this key (possibly null) before any call on its path
                // reaches here, so a null value simply skips the check.
                LoginPropertiesRespData data = (LoginPropertiesRespData) LoginDataCache.get("revision_one_key_login_info");
                if (data != null && data.isOneKeyLogin() && !TextUtils.isEmpty(data.getOneKeyAuth())) {
                    prepareOneKeyLogin(data.getOneKeyAuth(), new OneKeyLoginController.OnOneKeyLoginEnvListener() {
                        @Override
                        public void onCheckOneKeyLoginEnv(OneKeyLoginEnv oneKeyLoginEnv) {
                            if (oneKeyLoginEnv.getStatusCode() == 0) {
                                LogUtil.p("【改版登录】进入历史页时，成功检测一键登录环境");
                                // Marks the environment as usable for later navigation from the
                                // history page; a failure is only logged and does not clear an
                                // earlier true value.
                                LoginDataCache.put("revision_one_key_login_check_env_success", true);
                            } else {
                                LogUtil.p("【改版登录】进入历史页时，检测一键登录环境失败 code = " + oneKeyLoginEnv.getStatusCode());
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Nulling the field after dismissing makes the next show build a new dialog.
     */
    private void dismissRevisionDialog() {
        ThreadProxy.getInstance().runOnMainThread(() -> {
            if (revisionLoginDialog != null) {
                revisionLoginDialog.dismissDialog();
            }
            revisionLoginDialog = null;
        });
    }
//endregion

    //region 登录逻辑的入口与分支

    /**
     * 登录入口
     */
    public void login() {

        LogUtil.p("【改版登录】调用登录接口");

        // The loading dialog is hidden in both callbacks below, so it never stays up whatever the
        // request outcome.
        showLoadingDialog("准备中···");

        NativeLoginTask.getInstance().getLoginProperties(new OkHttpCallBack<LoginPropertiesRespData>() {
            @Override
            public void onFailure(int code, String msg) {
                hideLoadingDialog();
                // A failed request is passed on as null, so the flow continues with default
                // entries and no one-key login instead of stopping.
                handleGetLoginPropertiesResult(null);
            }

            @Override
            public void onResponse(LoginPropertiesRespData data) {
                hideLoadingDialog();
                handleGetLoginPropertiesResult(data);
            }
        });
    }

    /**
     * Turns a result whose code is not successful, or an exception while reading that code, into
     * null. Downstream code treats null as "no server configuration".
     */
    private void handleGetLoginPropertiesResult(LoginPropertiesRespData data) {
        try {
            if (data != null && !data.getResultCode().isSuccess()) {
                data = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            BuglyUtil.postCatchedException(e);
            data = null;
        }

        //处理部分配置项
        handleLoginProperties(data);

        //分支选择登录方式
        LoginPropertiesRespData requestFinalData = data;
        // A separate effectively-final copy is needed because data is reassigned above and lambdas
        // cannot capture it. The branch choice runs on the main thread because it opens dialogs.
        ThreadProxy.getInstance().runOnMainThread(() -> {
            chooseLoginWay(requestFinalData);
        });
    }

    /**
     * 校验和处理接口返回的一些配置项
     *
     * @param data 登录配置项
     */
    private void handleLoginProperties(LoginPropertiesRespData data) {
        //处理第三方按钮布局的校验
        handleThirdEntry(data);

        //处理实名富文本
        handleRichText(data);
    }

    /**
     * 处理第三方入口的数据
     * <p>
     * 第三方列表规则：
     * 0.后端与客户端的第三方登录开关都开启时，才使用后端返回的数组进行判断，需要注意其中有无重复项（用Set进行校验）以及是否为合法参数
     * 1.数组中的各类型还需通过客户端对应的开关校验
     * 2.配置项为空或后端开启账号密码登录时，在最后添加天体登录
     * 3.同时存在TAP和天体登录时，天体登录排在TAP之前
     *
     * @param data 登录界面配置项
     */
    private void handleThirdEntry(LoginPropertiesRespData data) {
        // Worked example: the server sends thirdLogins [4,1,4,5], WX and TAP are enabled on the
        // client, and showPwdLogin is 1. Suppose the set yields 1, 4, 5. The loop adds WX then TAP
        // and skips 5, giving [WX, TAP]. Step 4 appends TIANTI, giving [WX, TAP, TIANTI]. The swap
        // then gives [WX, TIANTI, TAP].
        List<RevisionThirdEntryEnum> entryList = new ArrayList<>();

        // Entries are produced only when the server value is exactly 1 and the manifest flag
        // btIsSupportThirdLogin is true.
        boolean serverStatus = data != null && data.getThirdLogin() == 1;
        boolean clientStatus = ManifestUtil.getBooleanMetaData(activity, "btIsSupportThirdLogin");
        boolean isSupportThirdLogin = serverStatus && clientStatus;
        LogUtil.p("【改版登录】第三方登录开关为" + isSupportThirdLogin + "，后端开关" + serverStatus + "，客户端开关" + clientStatus);

        if (isSupportThirdLogin) {

            //对第三方登录的展示判断
            //0.先判断有无数据返回
            if (data.getThirdLogins() != null && data.getThirdLogins().length > 0) {

                int[] thirdLogins = data.getThirdLogins();

                //1.校验是否有重复项
                Set<Integer> valueSet = new HashSet<>();
                for (int i : thirdLogins) {
                    valueSet.add(i);
                }

                //2.辅助存放
                int index = 0;
                // Writes the distinct values over the front of the array. Slots after
                // valueSet.size() keep their old values, and the loop below never reads them
                // because it stops at the set's size.
                for (Integer value : valueSet) {
                    thirdLogins[index] = value;
                    index++;
                }

                //3.循环数组
                for (int i = 0; i < valueSet.size(); i++) {
                    // Each known type is added only if its client-side check passes. Type 5 adds
                    // nothing here; TIANTI is added only by step 4, which depends on showPwdLogin,
                    // not on whether 5 was sent.
                    int thirdType = thirdLogins[i];
                    if (thirdType == 1) {
                        //3.1 对微信的展示校验
                        if (BtParamUtil.isWxLoginEnable(activity)) {
                            entryList.add(RevisionThirdEntryEnum.WX);
                        }
                    } else if (thirdType == 2) {
                        //3.2 对qq的展示校验
                        if (BtParamUtil.isQQLoginEnable(activity)) {
                            entryList.add(RevisionThirdEntryEnum.QQ);
                        }
                    } else if (thirdType == 3) {
                        //3.3 对微博的展示校验
                        if (BtParamUtil.isWbLoginEnable(activity)) {
                            entryList.add(RevisionThirdEntryEnum.WB);
                        }
                    } else if (thirdType == 4) {
                        //3.4 对TAP的展示校验
                        if (BtParamUtil.isSupportTaptapSDK(activity)) {
                            entryList.add(RevisionThirdEntryEnum.TAP);
                        }
                    } else if (thirdType == 5) {
                        //先略过，稍后再加到最后
                    } else {
                        LogUtil.w("数据错误，没有能匹配的三方登录类型，type=" + thirdType);
                    }
                }
            }
        }

        //4.默认添加天体登录
        if (data == null || data.getShowPwdLogin() == 1) {
            // When data is null, as after a failed request, TIANTI is still added, so the list is
            // never empty in that case.
            entryList.add(RevisionThirdEntryEnum.TIANTI);
        }

        //5.统一处理条目排序
        if (entryList.size() >= 2 && entryList.contains(RevisionThirdEntryEnum.TAP)
                && entryList.contains(RevisionThirdEntryEnum.TIANTI)) {
            // TIANTI is only ever appended after the loop, so whenever both are present TAP comes
            // first and the swap always happens. It exchanges the two positions rather than moving
            // TIANTI: [TAP, WX, TIANTI] becomes [TIANTI, WX, TAP].
            int tapIndex = entryList.indexOf(RevisionThirdEntryEnum.TAP);
            int tiantiIndex = entryList.indexOf(RevisionThirdEntryEnum.TIANTI);
            if (tapIndex < tiantiIndex) {
                Collections.swap(entryList, tapIndex, tiantiIndex);
            }
        }

        //6.数据缓存
        if (entryList.size() > 0) {
            // An empty result removes the key, so readers see no entry list rather than an empty
            // one.
            LoginDataCache.put("revision_cache_third_entry_list", entryList);
        } else {
            LoginDataCache.remove("revision_cache_third_entry_list");
        }

        LogUtil.p("【改版登录】其他账号登录入口：" + entryList.toString());
    }

    /**
     * 处理富文本内容
     *
     * @param data 登录界面配置项
     */
    private void handleRichText(LoginPropertiesRespData data) {
        // When data is null, any real-name text cached earlier is left in place.
        if (data != null) {
            RichTextData richTextData = data.getRealNameText();
            LoginDataCache.put("revision_cache_real_name_text", richTextData);
            LogUtil.p("【改版登录】实名富文本：" + new Gson().toJson(richTextData));
        }
    }

    /**
     * 条件分支，选择登录方式
     */
    private void chooseLoginWay(LoginPropertiesRespData data) {
        // The configuration is cached even when it is null; showRevisionDialog reads it back when
        // it checks for one-key login.
        List<RecentUserInfo> recentList = RecentUserInfoSpUtil.getRecentUserInfoList();

        //一键登录相关信息
        LoginDataCache.put("revision_one_key_login_info", data);

        //如果历史记录不为空，那么选择以下分支：
        //1.若标记为需登出，则直接展示本地历史账号列表
        //2.若标记为不需要登出，则直接进行自动登录，若自动登录失败则展示本地历史账号列表
        if (recentList != null && recentList.size() > 0) {
            //缓存历史账号信息并打开主弹窗页面
            LoginDataCache.put("revision_cache_recent_user_info", recentList);
            // When the logout flag is set, the history dialog is shown. Otherwise the first record
            // is auto-logged in; setDiskCacheUserInfo keeps the last successful account first in
            // that list.
            if (AccountSpUtil.getLogoutFlag()) {
                showRevisionDialog(true);
                NativeLoginTrackHelper.showLoginView(true);
            } else {
                handleAutoLogin(recentList.get(0));
            }
        } else {

            LoginDataCache.remove("revision_cache_recent_user_info");

            //否则判断一键登录的开关
            //0.【特殊】TapTap测试模式下直接显示主弹窗
            if (BtParamUtil.isTaptapInTest(activity)) {
                showRevisionDialog(true);
                NativeLoginTrackHelper.showLoginView(false);
                return;
            }

            //1.判空，获取一键登录开关
            if (data == null || !data.isOneKeyLogin() || TextUtils.isEmpty(data.getOneKeyAuth())) {

                //未开启一键登录时直接显示主弹窗
                showRevisionDialog(true);
                NativeLoginTrackHelper.showLoginView(false);
            } else {

                //检测一键登录环境期间显示加载弹窗
                showLoadingDialog("");

                // The loading dialog is hidden only when the environment callback arrives, while
                // the tracking call below runs immediately.
                prepareOneKeyLogin(data.getOneKeyAuth(), new OneKeyLoginController.OnOneKeyLoginEnvListener() {
                    @Override
                    public void onCheckOneKeyLoginEnv(OneKeyLoginEnv oneKeyLoginEnv) {
                        hideLoadingDialog();
                        doCheckOneKeyEnvResult(oneKeyLoginEnv);
                    }
                });
                NativeLoginTrackHelper.showLoginView(false);
            }
        }
    }

    /**
     * A status code of 0 means one-key login can start. If that login then fails, a toast is shown
     * and the main dialog opens with false, so the environment is not checked a second time.
     */
    private void doCheckOneKeyEnvResult(OneKeyLoginEnv oneKeyLoginEnv) {
        if (oneKeyLoginEnv.getStatusCode() == 0) {
            LogUtil.p("【改版登录】调起一键登录页面");
            LoginDataCache.put("revision_one_key_login_check_env_success", true);
            //进行一键登录，失败时打开主弹窗页面
            oneKeyLogin(new OneKeyLoginListener() {
                @Override
                public void onShowDialog() {
                }

                @Override
                public void onLoginSuccess(LoginRespData loginRespData) {
                    handleLoginSuccessData(loginRespData);
                }

                @Override
                public void onLoginFailed(Integer code, String reason) {
                    doOneKeyLoginFailed(code, reason);
                    //打开主弹窗
                    showRevisionDialog(false);
                }
            });
        } else {
            //如果一键登录无法调起，则直接显示主弹窗
            showRevisionDialog(false);
        }
    }

    /**
     * A null code, 700000 or 700001 produces no toast. For example, code 123 with reason "x" shows
     * a toast made of the failure prefix, "x", "(123)" and a hint to try another method.
     */
    public void doOneKeyLoginFailed(Integer code, String reason) {
        String msg = TextUtils.isEmpty(reason) ? "" : reason;
        //700000、700001 不提示
        if (code != null && 700000 != code && 700001 != code) {
            msg = "【登录失败】" + msg + "(" + code + ")，请尝试其他登录方式";
            LogUtil.p(msg);
            ToastUtil.showMessageForShort(msg);
        }
    }

    /**
     * 一键登录
     *
     * @param listener 结果监听
     */
    public void oneKeyLogin(OneKeyLoginListener listener) {
        // A null result is reported as -1. A status code of 0 sends the token to the server. Any
        // other status reports the result's getCode value, which is a different getter from
        // getStatusCode.
        OneKeyLoginController.getInstance().startLogin(new OneKeyLoginController.OnOneKeyLoginResultListener() {
            @Override
            public void onShowDialog() {
                listener.onShowDialog();
            }

            @Override
            public void onOneKeyLoginResult(OneKeyLoginResult oneKeyLoginResult) {
                LogUtil.p("onOneKeyLoginResult = " + oneKeyLoginResult);
                if (oneKeyLoginResult == null) {
                    listener.onLoginFailed(-1, null);
                } else {
                    String loginToken = oneKeyLoginResult.getLoginToken();
                    if (oneKeyLoginResult.getStatusCode() == 0) {
                        //显示加载弹窗
                        showLoadingDialog(activity.getString(ResourceUtil.getStringId(activity, "bt_revision_login_ing")));

                        //区分一键登录；提交数据
                        LogUtil.p("【改版登录】提交一键登录数据，" + oneKeyLoginResult);
                        NativeLoginTrackHelper.submitLoginType(NativeLoginTrackHelper.LOGIN_TYPE_ONE_KEY);
                        OneKeyLoginTask.oneKeyLogin(loginToken, new OkHttpCallBack<LoginRespData>() {
                            @Override
                            public void onFailure(int code, String msg) {
                                hideLoadingDialog();
                                listener.onLoginFailed(code, msg);
                            }

                            @Override
                            public void onResponse(LoginRespData loginRespData) {
                                hideLoadingDialog();

                                try {
                                    // A null response or a missing result code is reported as -100
                                    // with no reason. The try also wraps listener.onLoginSuccess,
                                    // so an exception thrown inside that callback is reported as a
                                    // -100 failure too.
                                    if (loginRespData != null && loginRespData.getResultCode() != null) {
                                        BaseResultCode resultCode = loginRespData.getResultCode();
                                        if (resultCode.isSuccess()) {
                                            listener.onLoginSuccess(loginRespData);
                                        } else {
                                            listener.onLoginFailed(resultCode.getCode(), resultCode.getMsg());
                                        }
                                    } else {
                                        //无符合数据时，网络请求失败
                                        listener.onLoginFailed(-100, null);
                                    }
                                } catch (Exception e) {
                                    //异常统一
                                    listener.onLoginFailed(-100, ResponseDataUtil.getNetworkFailMsg(-100, null));
                                }
                            }
                        });
                    } else {
                        listener.onLoginFailed(oneKeyLoginResult.getCode(), null);
                    }
                }
            }
        });
    }

    /**
     * 自动登录
     */
    private void handleAutoLogin(RecentUserInfo recentUserInfo) {
        // Records the auto-login event before the request is sent.
        NativeLoginTrackHelper.autoLogin();
        //请求接口，刷新token
        startAutoLoginTask(recentUserInfo);
    }

    private void startAutoLoginTask(RecentUserInfo userInfo) {
        //显示加载弹窗
        showLoadingDialog(activity.getString(ResourceUtil.getStringId(activity, "bt_revision_login_ing")));
        // Refreshes the session from the stored account and identity. The success path reaches the
        // same chain as every other login route.
        RevisionAutoLoginTask.autoLogin(userInfo.getAccount(), userInfo.getIdentity(), new RevisionAutoLoginTask.RevisionAutoLoginCallback() {
            @Override
            public void onSuccess(LoginRespData data) {
                hideLoadingDialog();
                handleLoginSuccessData(data);
            }

            @Override
            public void onFailed(int code, String msg) {
                //判断一下token过期的情况
                if (msg.contains(activity.getString(ResourceUtil.getStringId(activity, "bt_revision_warning_token_overdue")))) {
                    LoginDataCache.put("revision_cache_auto_login_overdue_info", userInfo);
                } else {
                    LoginDataCache.remove("revision_cache_auto_login_overdue_info");
                }
                hideLoadingDialog();
                // Passing true makes the failure handler open the history dialog for manual login
                // after the toast.
                handleLoginFailedData(code, msg, true);
            }
        });
    }

    /**
     * 一键登录工具的初始化
     *
     * @param key 秘钥KEY
     */
    private void prepareOneKeyLogin(String key, OneKeyLoginController.OnOneKeyLoginEnvListener envListener) {
        LogUtil.p("【改版登录】检测是否具备一键登录的环境");
        // The SDK must be initialized with the decoded key before checkEnv, and both calls go to
        // the same OneKeyLoginController instance.
        OneKeyLoginController.getInstance().initSdk(CodecUtil.decodeString(key));
        OneKeyLoginController.getInstance().checkEnv(envListener);
    }
//endregion

    //region 登录成功后的分支操作流程

    /**
     * 一键登录的回调封装
     */
    public interface OneKeyLoginListener {
        /**
         * Forwarded from the one-key SDK when its own page appears.
         */
        void onShowDialog();

        void onLoginSuccess(LoginRespData data);

        void onLoginFailed(Integer code, String reason);
    }

    /**
     * 提交一键登录时获取到的token
     *
     * @param result   一键登录的结果
     * @param callBack 登录接口回调
     */
    public void submitOneKeyLoginResult(OneKeyLoginResult result, OkHttpCallBack<LoginRespData> callBack) {
        // Unlike oneKeyLogin, this shows no loading dialog and leaves the result code for the
        // caller's callback to interpret.
        LogUtil.p("【改版登录】提交一键登录数据，" + result.toString());
        NativeLoginTrackHelper.submitLoginType(NativeLoginTrackHelper.LOGIN_TYPE_ONE_KEY);
        OneKeyLoginTask.oneKeyLogin(result.getLoginToken(), callBack);
    }

    public void handleLoginSuccessData(ThirdPartLoginRespData data) {
        // Builds the same three objects as the LoginRespData overload, but from a third-party
        // response.
        BtUserInfo userInfo = UserInfoDataUtil.buildUserInfoFromThird(data);
        LoginActivateInfo activateInfo = new LoginActivateInfo(data.getActivationType(), data.isNeedActivate());
        LoginDeviceVerifyInfo deviceVerifyInfo = data.getDeviceBindVerifyInfo();
        handleLoginSuccessData(userInfo, activateInfo, deviceVerifyInfo);
    }

    public void handleLoginSuccessData(LoginRespData loginRespData) {
        BtUserInfo userInfo = UserInfoDataUtil.buildUserInfoFromTianti(loginRespData);
        LoginActivateInfo activateInfo = new LoginActivateInfo(loginRespData.getActivationType(), loginRespData.isNeedActivate());
        LoginDeviceVerifyInfo deviceVerifyInfo = loginRespData.getDeviceBindVerifyInfo();
        handleLoginSuccessData(userInfo, activateInfo, deviceVerifyInfo);
    }

    /**
     * 处理登录接口成功的数据
     *
     * @param userInfo         用户登录信息
     * @param activateInfo     激活信息
     * @param deviceVerifyInfo 设备校验信息
     */
    public void handleLoginSuccessData(BtUserInfo userInfo, LoginActivateInfo activateInfo,
                                       LoginDeviceVerifyInfo deviceVerifyInfo) {
        LogUtil.p("【本地登录】处理登录接口 响应成功");
        // The order matters: the memory fields must be set before checkRealName and the checks
        // that follow it read them.
        setDiskCacheUserInfo(userInfo);
        setMemoryCacheUserInfo(userInfo, activateInfo, deviceVerifyInfo);
        checkRealName();
    }

    /**
     * 配置磁盘缓存中的用户信息
     * （当前登录的账号默认插入在历史账号信息第一条位置）
     *
     * @param userInfo 用户登录信息
     */
    public void setDiskCacheUserInfo(BtUserInfo userInfo) {
        // Writes to the cache and to preferences, clears the logout flag so the next login()
        // auto-logs in, and moves this account to the top of the recent list. The list is
        // refreshed only if a dialog currently exists.
        LogUtil.p("【本地登录】缓存登录数据，" + userInfo.toString());
        LoginDataCache.put("revision_cache_user_info", userInfo);
        BtUserInfoSpUtil.setBtUserInfo(userInfo);
        //同步更新是否需要登出的标记，成功则更新为false
        AccountSpUtil.setLogoutFlag(false);

        //同步更新历史账号的信息（当前登录的放在首位）
        LoginDataCache.put("revision_cache_recent_user_info", RecentUserInfoSpUtil.updateListFromLoginSuccess(userInfo));
        if (revisionLoginDialog != null) {
            revisionLoginDialog.refreshRecordList();
        }
    }

    private void setMemoryCacheUserInfo(BtUserInfo userInfo, LoginActivateInfo activateInfo, LoginDeviceVerifyInfo deviceVerifyInfo) {
        setCurrentUserInfo(userInfo);
        setCurrentActivateInfo(activateInfo);
        setCurrentDeviceVerifyInfo(deviceVerifyInfo);
    }

    /**
     * 登录失败的数据处理
     *
     * @param code        登录失败时的code
     * @param msg         登录失败时的msg
     * @param isAutoLogin 是否为自动登录失败后的流程
     */
    public void handleLoginFailedData(int code, String msg, boolean isAutoLogin) {
        LogUtil.p("【改版登录】处理登录接口 响应失败，isAutoLogin=" + isAutoLogin);
        // For example, code 1001 with msg "x" becomes the failure prefix plus "x(1001)". Failures
        // that are not auto-login only show this toast and leave the current screen as it is.
        msg = "【登录失败】" + msg + "(" + code + ")";
        LogUtil.p(msg);
        ToastUtil.showMessageForLong(msg);

        if (isAutoLogin) {
            //显示登录弹窗，进行手动登录
            showRevisionDialog(true);
            NativeLoginTrackHelper.showLoginView(true);
        }
    }

    /**
     * 校验登录后的实名信息
     * 非游客且未实名、需要实名时，展示实名认证界面
     */
    private void checkRealName() {
        BtUserInfo userInfo = getCurrentUserInfo();
        // The real-name page is shown only for a non-visitor who is not yet verified and needs
        // real-name checks. In every other case the chain goes straight to device verification.
        if (!userInfo.isVistor && !userInfo.realNameStatus && userInfo.needRealName) {
            ThreadProxy.getInstance().runOnMainThread(() -> {
                initRevisionDialog();
                revisionLoginDialog.showDialog("REAL_NAME");
            });
        } else {
            checkDeviceInfo();
        }
    }

    /**
     * 校验设备信息
     * verifyInfoCode 为 -1 或 0 时进入激活校验，否则弹出提示
     */
    public void checkDeviceInfo() {

        LoginDeviceVerifyInfo verifyInfo = getCurrentDeviceVerifyInfo();
        int verifyInfoCode = verifyInfo.getCode();

        LogUtil.p("【本地登录】进入设备校验流程，verifyInfoCode = " + verifyInfoCode);

        // Codes -1 and 0 go on to the activation check. Any other code shows the server's error
        // message, and the chain stops there.
        switch (verifyInfoCode) {
            case -1:
            case 0:
                checkActivateState();
                break;
            default:
                ThreadProxy.getInstance().runOnMainThread(() -> {
                    initRevisionDialog();
                    revisionLoginDialog.showTipLayoutWithMsg(verifyInfo.getErrorMsg());
                });
                break;
        }
    }

    /**
     * 根据激活状态判断是否跳转至激活码激活的页面
     */
    private void checkActivateState() {
        LoginActivateInfo activateInfo = getCurrentActivateInfo();
        LogUtil.p("【本地登录】进入激活流程，needActivate=" + activateInfo.toString());
        // When activation is needed, the activation-code page opens instead of finishing.
        // Otherwise the login completes.
        if (activateInfo.isNeedActivate()) {
            ThreadProxy.getInstance().runOnMainThread(() -> {
                initRevisionDialog();
                revisionLoginDialog.showDialog("ACTIVATE_CODE");
            });
        } else {
            callbackLoginSuccessListener();
        }
    }

    /**
     * 显示欢迎弹窗
     */
    private void showWelcomeView() {
        new RevisionWelcomeView(activity, getCurrentUserInfo()).show();
    }

    public void callbackLoginSuccessListener() {
        LogUtil.p("【本地登录】回调登录成功结果：" + getCurrentUserInfo().toString());
        // The dialog is dismissed before the welcome view appears, and the listener is notified
        // with the user set by setCurrentUserInfo.
        dismissRevisionDialog();
        showWelcomeView();
        nativeLoginListener.onSuccess(getCurrentUserInfo());
    }
//endregion

    /**
     * 生命周期
     */
    public void onResume(Activity activity) {
        // Clearing the flag lets configuration changes resize the dialog again.
        isPaused = false;
        if (revisionLoginDialog != null) {
            revisionLoginDialog.onResume();
        }
    }

    public void onPause(Activity activity) {
        // While paused, configuration-change callbacks do not resize the dialog.
        isPaused = true;
        if (revisionLoginDialog != null) {
            revisionLoginDialog.onPause();
        }
    }

    public void onDestroy(Activity activity) {
        // Only the login dialog is released; the singleton, its activity reference and the loading
        // dialog stay alive.
        dismissRevisionDialog();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // Configuration changes are passed through invokeHandler instead of calling the resize
        // callback directly.
        invokeHandler.filterMultiInvoke(callback);
    }
}
