/*
 * Base class that holds the SDK session and turns channel callbacks into results for the game.
 * sdkInited must come first, since it stores the listener and the activity that every later method
 * uses. Login, logout, exit and pay each hand the single targetsdkListener to the matching
 * abstract target method, and the channel answers through it. A login counts only after the OneSDK
 * server verifies it and fills currentUserInfo; sdkPay needs that value, while logout and
 * sdkDestroy clear it.
 */
package com.garvobex.onesdk.frame;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.garvobex.onesdk.common.sdkInterface.OkHttpCallBack;
import com.garvobex.onesdk.common.utils.BtParamUtil;
import com.garvobex.onesdk.common.utils.BtUtil;
import com.garvobex.onesdk.common.utils.CrashSightUtil;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.common.utils.PromptMsgUtil;
import com.garvobex.onesdk.event.login.LoginVerifiedSuccessEvent;
import com.garvobex.onesdk.event.login.RegisterEvent;
import com.garvobex.onesdk.frame.eneity.base.Args;
import com.garvobex.onesdk.frame.eneity.base.DeviceProperties;
import com.garvobex.onesdk.frame.eneity.nettask.AppChannelDefine;
import com.garvobex.onesdk.frame.eneity.nettask.AppChannelDefineRespData;
import com.garvobex.onesdk.frame.eneity.nettask.ChargeData;
import com.garvobex.onesdk.frame.eneity.nettask.ChargeResult;
import com.garvobex.onesdk.frame.eneity.nettask.OrderReqData;
import com.garvobex.onesdk.frame.eneity.nettask.SdkLoginCallBack;
import com.garvobex.onesdk.frame.eneity.sdk.GameRoleInfo;
import com.garvobex.onesdk.frame.eneity.sdk.LoginResultInfo;
import com.garvobex.onesdk.frame.eneity.sdk.SDKInitInfo;
import com.garvobex.onesdk.frame.eneity.sdk.SDKPaymentInfo;
import com.garvobex.onesdk.frame.listener.OnGuestUpgradeListener;
import com.garvobex.onesdk.frame.listener.OnRealNameAuthListener;
import com.garvobex.onesdk.frame.listener.OnSDKListener;
import com.garvobex.onesdk.frame.listener.OnTargetsdkListener;
import com.garvobex.onesdk.frame.listener.TapTapListener;
import com.garvobex.onesdk.frame.task.OneSdkServerTask;
import com.garvobex.onesdk.frame.ui.BtExitDialog;
import com.garvobex.onesdk.frame.utils.ActivationController;
import com.garvobex.onesdk.frame.utils.AppChannelRespCacheUtil;
import com.garvobex.onesdk.frame.utils.CanaryConfigController;
import com.garvobex.onesdk.oneplugin.bus.OnePluginBus;

/**
 * The SDK flow over a channel: init, login verified with the OneSDK server, logout, exit, orders
 * created on the OneSDK server and paid through the channel. The channel implements the target*
 * methods and reports back through getTargetsdkListener(); results reach the game's OnSDKListener.
 */
public abstract class BtSdkBusiness {

    /**
     * Result codes sent to OnSDKListener. Success is 0 and each failure raised by this class has
     * its own negative code; channel failures pass their own code through unchanged.
     */
    private static final int CODE_SUCCESS = 0;
    private static final int CODE_EXIT_CANCEL = -1;
    private static final int CODE_LOGIN_VERIFY_FAILED = -25;
    private static final int CODE_PAY_NO_LOGIN = -33;
    private static final int CODE_PAY_CREATE_ORDER_FAILED = -37;

    protected Activity activity;
    /**
     * Set in sdkInited. Every callback below calls it without a null check, so sdkInited must run
     * before any login, pay or exit flow starts.
     */
    protected OnSDKListener sdkListener;
    /**
     * Non-null only between a verified login and the next logout or sdkDestroy. It gates sdkPay
     * and supplies the user id, the oneId and the real-name result.
     */
    private LoginResultInfo currentUserInfo;
    /**
     * The last exit dialog shown. It is kept so that a second sdkExit while it is showing does
     * nothing, and so that destroy can dismiss it.
     */
    private BtExitDialog exitDialog;

    /**
     * The one listener passed to every target method, so all channel results land here. Being
     * final, the same instance serves for the whole life of this object.
     */
    private final OnTargetsdkListener targetsdkListener = new OnTargetsdkListener() {
        @Override
        public void onInitSuccess() {
            // Level 3 picks the user-facing text; if the array is absent, the key string itself is
            // sent.
            sdkListener.onInit(CODE_SUCCESS, PromptMsgUtil.getPromptMsg(activity, "init_success", 3));
        }

        @Override
        public void onInitFail(String msg, int code) {
            sdkListener.onInit(code, msg);
        }

        @Override
        public void onLoginSuccess(SdkLoginCallBack loginCallBack, Args args) {
            // A channel login is only a candidate: the game hears nothing until the OneSDK server
            // answers verifyLogin.
            verifyLogin(loginCallBack, args);
        }

        @Override
        public void onLoginFail(int code, String msg, int rawCode) {
            LogUtil.p("login failed, code = " + code + ", msg = " + msg + ", rawCode = " + rawCode);
            // The game gets a null user with the channel's mapped code; the channel's raw code
            // goes only to the log.
            sdkListener.onLogin(null, code);
        }

        @Override
        public void onLogoutSuccess() {
            // The session is cleared before the game is told, so a sdkPay made from inside
            // onLogout already fails with the no-login code.
            currentUserInfo = null;
            ZCTokenHelper.INSTANCE.setZcToken(null);
            sdkListener.onLogout(CODE_SUCCESS, PromptMsgUtil.getPromptMsg(activity, "logout_success", 3));
        }

        @Override
        public void onExitSuccess() {
            sdkListener.onExit(CODE_SUCCESS, PromptMsgUtil.getPromptMsg(activity, "exit_success", 3));
        }

        @Override
        public void onPaySuccess(String orderId) {
            LogUtil.p("pay success, orderId = " + orderId);
            // The order id goes only to the log; the game's onPay gets code 0 and the prompt text.
            sdkListener.onPay(CODE_SUCCESS, PromptMsgUtil.getPromptMsg(activity, "pay_success", 3));
        }

        @Override
        public void onPayFail(int code, String msg, int rawCode, String orderId) {
            LogUtil.p("pay failed, code = " + code + ", rawCode = " + rawCode + ", orderId = " + orderId + ", msg = " + msg);
            sdkListener.onPay(code, msg);
        }

        @Override
        public void onPaySuccessByH5(String oneServerOrderId) {
            // H5 results go through the same handlers, so web payments reach the game exactly like
            // native ones.
            onPaySuccess(oneServerOrderId);
        }

        @Override
        public void onPayFailByH5(int code, String msg, int rawCode, String orderId) {
            onPayFail(code, msg, rawCode, orderId);
        }
    };

    /**
     * Runs the channel's onCreate, starts activation and the canary request, then initialises the
     * channel once the channel define is known (from the cache, or from the server when the cache
     * is missing or stale; a failed request falls back to the cache).
     */
    public void sdkInited(SDKInitInfo info, OnSDKListener listener) {
        // The listener and the activity are stored first because sdkOncreate, the callbacks and
        // the prompt lookups all read them.
        sdkListener = listener;
        activity = info.getmCtx();
        sdkOncreate(activity);
        ActivationController.getInstance().startActivationTask();
        CanaryConfigController.getInstance().getCanaryConfig();
        DeviceProperties.getInstance().setOtherSdkVersion(getSDKVersionName());
        // When the cache is fresh, the network is skipped and the channel is initialised at once;
        // the return keeps targetSdkInit from running twice.
        if (!AppChannelRespCacheUtil.isNeedToUpdateAppChannelInfo()) {
            targetSdkInit(targetsdkListener);
            return;
        }
        AppChannelDefine request = new AppChannelDefine();
        request.oneId = BtUtil.getInstance().getOneId();
        request.appExt1 = "" + BtParamUtil.getBtChannelId(activity);
        request.platformId = "" + BtUtil.getInstance().getPlatformId();
        OneSdkServerTask.getInstance().getAppChannelDefine(request, new OkHttpCallBack<AppChannelDefineRespData>() {
            @Override
            public void onFailure(int failCode, String failMsg) {
                LogUtil.p("getAppChannelDefine failed, failCode = " + failCode + ", failMsg = " + failMsg);
                // A failed request still initialises the channel, which then relies on the define
                // already cached for getPlatformInfo.
                targetSdkInit(targetsdkListener);
            }

            @Override
            public void onResponse(AppChannelDefineRespData response) {
                // Only a response that contains a define overwrites the cache, so an empty answer
                // keeps the previous one; the channel is initialised either way.
                if (response != null && response.getAppChannelDefine() != null) {
                    AppChannelRespCacheUtil.saveAppChanelRespToSpCache(response);
                }
                targetSdkInit(targetsdkListener);
            }
        });
    }

    protected void sdkOncreate(Activity activity) {
        LogUtil.d("sdkOncreate " + activity);
    }

    /**
     * Sends the channel's login result, the extra args and the oneId to the OneSDK server. The
     * answer decides between onLoginVerified and onLoginVerifyFailed.
     */
    private void verifyLogin(SdkLoginCallBack loginCallBack, Args args) {
        OneSdkServerTask.getInstance().verifyLogin(loginCallBack, args, BtUtil.getInstance().getOneId(), new OkHttpCallBack<LoginResultInfo>() {
            @Override
            public void onFailure(int failCode, String failMsg) {
                onLoginVerifyFailed(failCode, failMsg);
            }

            @Override
            public void onResponse(LoginResultInfo info) {
                // A response fails unless it exists, has errorCode 0 and has a non-empty userId.
                // For example, errorCode 0 with an empty userId still fails.
                if (info == null || info.errorCode != 0 || TextUtils.isEmpty(info.userId)) {
                    // A null response is logged as code -1 with a fixed message; the game receives
                    // the same failure code either way.
                    onLoginVerifyFailed(info == null ? -1 : info.errorCode, info == null ? "null response" : info.errorMessage);
                } else {
                    onLoginVerified(info);
                }
            }
        });
    }

    /**
     * Logs the level-1 text with the server's code and message, but the game sees only the fixed
     * -25 code and no user.
     */
    private void onLoginVerifyFailed(int code, String msg) {
        LogUtil.p(PromptMsgUtil.getPromptMsg(activity, "login_failed_verify", 1) + " " + code + ", " + msg);
        sdkListener.onLogin(null, CODE_LOGIN_VERIFY_FAILED);
    }

    /**
     * Order matters: the user is stored and crash and canary reporting get the id before any event
     * or game callback. Anything those trigger therefore already sees the logged-in user.
     */
    private void onLoginVerified(LoginResultInfo info) {
        LogUtil.p("login verified: " + info);
        currentUserInfo = info;
        CrashSightUtil.setUserId(info.userId);
        CanaryConfigController.getInstance().getCanaryConfig(info.userId);
        // The zc token is stored, and its task scheduled, only when the server sent one. A null
        // openId is replaced so the task never receives null.
        if (!TextUtils.isEmpty(info.zcToken)) {
            ZCTokenHelper.INSTANCE.setZcToken(info.zcToken);
            ZCTokenHelper.INSTANCE.scheduleZcTokenTask(info.zcToken, info.openId == null ? "" : info.openId, info.userId);
        }
        String userTypeName = String.valueOf(info.userType);
        // RegisterEvent is posted before LoginVerifiedSuccessEvent, so subscribers see the
        // registration first; returning users get only the second event.
        if (info.isNewUser) {
            OnePluginBus.INSTANCE.post(new RegisterEvent(info.userId, userTypeName));
        }
        OnePluginBus.INSTANCE.post(new LoginVerifiedSuccessEvent(info.userId, userTypeName));
        // The game learns of the login last, after the session state and the events are in place.
        sdkListener.onLogin(info, CODE_SUCCESS);
    }

    public void sdkLogin() {
        targetsdkLogin(targetsdkListener);
    }

    public void sdkLogout() {
        targetsdkLogout(targetsdkListener);
    }

    /**
     * Asks the player first: confirm leaves through the channel, cancel reports a non-zero code.
     */
    public void sdkExit() {
        // Exit requests made while the dialog is showing are ignored, so the game does not get two
        // dialogs or two answers.
        if (exitDialog != null && exitDialog.isShowing()) {
            return;
        }
        exitDialog = BtExitDialog.show(activity, new BtExitDialog.ActionListener() {
            @Override
            public void onExit() {
                // Confirming does not report to the game here; the game is told only when the
                // channel calls onExitSuccess.
                targetsdkExit(targetsdkListener);
            }

            @Override
            public void onCancel() {
                sdkListener.onExit(CODE_EXIT_CANCEL, PromptMsgUtil.getPromptMsg(activity, "exit_cancel", 3));
            }
        });
    }

    /**
     * Pays only for a verified user: the order is created on the OneSDK server and handed to the
     * channel, unless the channel takes the whole payment over.
     */
    public void sdkPay(final SDKPaymentInfo paymentInfo, final GameRoleInfo roleInfo) {
        // Without a verified login, the game gets -33 at once and no request is made.
        if (currentUserInfo == null) {
            sdkListener.onPay(CODE_PAY_NO_LOGIN, PromptMsgUtil.getPromptMsg(activity, "pay_failed_no_login", 3));
            return;
        }
        // When the channel returns true, this class creates no OneSDK order and reports nothing
        // for this payment.
        if (isTakeOverPay(paymentInfo, roleInfo)) {
            return;
        }
        // The request bundles the charge data, the verified user's oneId, a fresh Args filled from
        // the game's args, and the shared DeviceProperties instance.
        OrderReqData data = new OrderReqData();
        data.chargeData = buildChargeData(paymentInfo, roleInfo);
        data.oneId = currentUserInfo.oneId;
        data.extArgs = new Args();
        buildPayArgs(paymentInfo, roleInfo, data.extArgs);
        data.deviceProperties = DeviceProperties.getInstance();
        OneSdkServerTask.getInstance().createOrder(data, new OkHttpCallBack<ChargeResult>() {
            @Override
            public void onFailure(int failCode, String failMsg) {
                onCreateOrderFailed(failCode + ", " + failMsg);
            }

            @Override
            public void onResponse(ChargeResult chargeResult) {
                // An order is usable only if the response exists, has errorCode 0 and has a
                // non-empty orderId; otherwise the game gets -37.
                if (chargeResult == null || chargeResult.errorCode != 0 || TextUtils.isEmpty(chargeResult.orderId)) {
                    onCreateOrderFailed(chargeResult == null ? "null response" : chargeResult.errorCode + ", " + chargeResult.errorMessage);
                } else {
                    // The channel pays using the server's ChargeResult, and its outcome returns
                    // through onPaySuccess or onPayFail.
                    targetSDkPay(paymentInfo, chargeResult, roleInfo, targetsdkListener);
                }
            }
        });
    }

    /**
     * Logs the level-1 text with the reason, then gives the game the level-3 text and -37. To the
     * game, server errors and network failures look the same.
     */
    private void onCreateOrderFailed(String reason) {
        LogUtil.p(PromptMsgUtil.getPromptMsg(activity, "pay_failed_create_order", 1) + " " + reason);
        sdkListener.onPay(CODE_PAY_CREATE_ORDER_FAILED, PromptMsgUtil.getPromptMsg(activity, "pay_failed_create_order", 3));
    }

    /**
     * Both arguments must be non-null because their getters are called directly. Role fields come
     * from roleInfo, goods, money and sign fields from paymentInfo, and the user id from the
     * current session.
     */
    public ChargeData buildChargeData(SDKPaymentInfo paymentInfo, GameRoleInfo roleInfo) {
        ChargeData chargeData = new ChargeData();
        chargeData.userId = getCurrentUserId();
        chargeData.roleId = roleInfo.getRoleId();
        chargeData.roleName = roleInfo.getRoleName();
        chargeData.roleLevel = roleInfo.getRoleLevel();
        chargeData.serverId = roleInfo.getServerId();
        chargeData.serverName = roleInfo.getServerName();
        chargeData.zoneId = paymentInfo.getZoneId();
        chargeData.money = paymentInfo.getMoney();
        chargeData.productName = paymentInfo.getProductName();
        chargeData.goodsId = paymentInfo.getGoodsId();
        chargeData.platformGoodsId = paymentInfo.getPlatformGoodsId();
        chargeData.gameGold = paymentInfo.getGameGold();
        chargeData.coinsAmount = paymentInfo.getCoinsAmount();
        chargeData.rate = paymentInfo.getRate();
        chargeData.callBackStr = paymentInfo.getCallBackStr();
        chargeData.outOrderNo = paymentInfo.getOutOrderNo();
        chargeData.sign = paymentInfo.getSign();
        return chargeData;
    }

    /**
     * Copies the game's extra pay arguments into out.
     */
    public void buildPayArgs(SDKPaymentInfo paymentInfo, GameRoleInfo roleInfo, Args out) {
        Args args = paymentInfo.getArgs();
        // When the game sent no args, out is left untouched and keeps its defaults.
        if (args == null) {
            return;
        }
        out.arg1 = args.arg1;
        out.arg2 = args.arg2;
        out.arg3 = args.arg3;
        out.arg4 = args.arg4;
        out.arg5 = args.arg5;
        out.arg6 = args.arg6;
        out.arg7 = args.arg7;
    }

    public LoginResultInfo getCurrentUserInfo() {
        return currentUserInfo;
    }

    public String getCurrentUserId() {
        return currentUserInfo == null ? "" : currentUserInfo.userId;
    }

    /**
     * Whether the verified user passed the anti-addiction check (realNameResult 0).
     */
    public boolean getGovAuthStatus() {
        return currentUserInfo != null && currentUserInfo.realNameResult == 0;
    }

    public OnTargetsdkListener getTargetsdkListener() {
        return targetsdkListener;
    }

    /**
     * Reads the channel define from the preferences cache on each call, so it reflects whatever
     * sdkInited last saved.
     */
    public AppChannelDefine getPlatformInfo() {
        return AppChannelRespCacheUtil.getAppChanelDefineFromSpCache();
    }

    /**
     * Dismisses a showing exit dialog and forgets the session, so sdkPay fails with the no-login
     * code afterwards. The listener and the activity stay set.
     */
    public void sdkDestroy() {
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
        exitDialog = null;
        currentUserInfo = null;
    }

    /**
     * Stored before the channel reads it back from DeviceProperties; a zone that is not a number
     * is ignored.
     */
    public void setZoneId(String zoneId) {
        try {
            // For example, "12" stores 12, while "s12" or null throw NumberFormatException and
            // leave the stored zone unchanged.
            DeviceProperties.getInstance().setZoneId(Integer.parseInt(zoneId));
        } catch (NumberFormatException e) {
            LogUtil.e("setZoneId: not a number " + zoneId);
        }
    }

    public void createRole(GameRoleInfo roleInfo) {
        LogUtil.d("createRole " + roleInfo.getRoleId());
    }

    public void enterGame(GameRoleInfo roleInfo) {
        // Entering the game refreshes the canary config, keyed by the role id and the role's
        // creation time.
        CanaryConfigController.getInstance().getCanaryConfig(roleInfo.getRoleId(), roleInfo.getRoleCTime());
    }

    public void upgradRole(GameRoleInfo roleInfo) {
        LogUtil.d("upgradRole " + roleInfo.getRoleId() + ", level " + roleInfo.getRoleLevel());
    }

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LogUtil.d("onActivityResult requestCode = " + requestCode + ", resultCode = " + resultCode);
    }

    /**
     * Dismisses the dialog so it does not outlive the activity. Unlike sdkDestroy, it keeps the
     * reference and the session.
     */
    public void onDestroy(Activity activity) {
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        LogUtil.d("onRequestPermissionsResult requestCode = " + requestCode);
    }

    /**
     * Each target method receives targetsdkListener and must report its result on it; otherwise
     * the game gets no answer from this class.
     */
    public abstract void targetSdkInit(OnTargetsdkListener listener);

    public abstract void targetsdkLogin(OnTargetsdkListener listener);

    public abstract void targetsdkLogout(OnTargetsdkListener listener);

    public abstract void targetsdkExit(OnTargetsdkListener listener);

    /**
     * Called only after the OneSDK server has created the order; chargeResult carries the server's
     * order id.
     */
    public abstract void targetSDkPay(SDKPaymentInfo paymentInfo, ChargeResult chargeResult, GameRoleInfo roleInfo, OnTargetsdkListener listener);

    public abstract boolean isTakeOverPay(SDKPaymentInfo paymentInfo, GameRoleInfo roleInfo);

    public abstract void showUserCenter();

    public abstract void showBBSpage();

    public abstract boolean isShowUserCenterButton();

    public abstract boolean getUserRealNameStatus();

    public abstract int getUserType();

    public abstract void setGuestUpgradeListener(OnGuestUpgradeListener listener);

    public abstract void gotoGuestUpgradeAccount();

    public abstract boolean isShowGuestUpgradeAccount();

    public abstract void setRealNameAuthListener(OnRealNameAuthListener listener);

    public abstract void gotoRealNameAuth();

    public abstract boolean isShowRealNameAuth();

    public abstract void showToolFloat(Activity activity);

    public abstract void removeToolFloat(Activity activity);

    public abstract void onBackPressed(Activity activity);

    public abstract void onWindowFocusChanged(Activity activity, boolean hasFocus);

    public abstract void showWebBrowser(Activity activity, String url, boolean isPortrait);

    public abstract void openQrcodeScan();

    public abstract void generateQrcode();

    public abstract boolean joinQQGroup(String key, boolean needToJoin);

    /**
     * Called inside sdkInited before targetSdkInit, so it must answer before the channel is
     * initialised.
     */
    public abstract String getSDKVersionName();

    public abstract boolean isSupportTapTap();

    public abstract void openReviewInTapTap(String appId);

    public abstract void updateFromTapTap();

    public abstract void registerTapTapUpdateListener(TapTapListener listener);
}
