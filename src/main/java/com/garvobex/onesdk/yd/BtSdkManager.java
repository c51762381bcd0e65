/*
 * Acts as the single channel-side gateway a game uses for login, logout, the user center, payment,
 * QR codes and activity lifecycle forwarding. Login is driven by RevisionLoginController and ends
 * in handleYdLoginSuccess or handleYdLoginFailed, which set btUserInfo and isLogin, start a
 * background profile fetch that fills btUserProof, and report to btSdkListener. Payment first
 * checks the current user, then fetches a channel list and opens PayActivity; the result comes
 * back through btPayResult, which reports the purchase, calls the stored listener and closes the
 * pay screen. isTakeOverPay and h5PayResult form a separate web-page pay flow. setBtSdkListener
 * must run before btInit or btLogin, or their callbacks are dropped.
 */
package com.garvobex.onesdk.yd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.jalsania.sdk.common.utils.ThreadUtils;
import com.jalsania.sdk.common.utils.webview_v2.agreement.GetActionResultListener;
import com.garvobex.onesdk.common.lebian.Event;
import com.garvobex.onesdk.common.lebian.LebianManager;
import com.garvobex.onesdk.common.lebian.event.CustomizeMsg;
import com.garvobex.onesdk.common.sdkInterface.OkHttpCallBack;
import com.garvobex.onesdk.common.utils.BtParamUtil;
import com.garvobex.onesdk.common.utils.BtUtil;
import com.garvobex.onesdk.common.utils.DebugUtil;
import com.garvobex.onesdk.common.utils.HostUtil;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.common.utils.ManifestUtil;
import com.garvobex.onesdk.common.utils.PromptMsgUtil;
import com.garvobex.onesdk.event.payment.JalsaniaYDPaymentResultEvent;
import com.garvobex.onesdk.frame.eneity.base.Args;
import com.garvobex.onesdk.frame.eneity.nettask.AppChannelDefine;
import com.garvobex.onesdk.frame.eneity.nettask.OrderReqData;
import com.garvobex.onesdk.frame.eneity.sdk.GameRoleInfo;
import com.garvobex.onesdk.frame.eneity.sdk.SDKPaymentInfo;
import com.garvobex.onesdk.oneplugin.bus.OnePluginBus;
import com.garvobex.onesdk.track.SaTrackManager;
import com.garvobex.onesdk.yd.account.eneity.BtUserInfo;
import com.garvobex.onesdk.yd.account.eneity.btlogin.BtUserProof;
import com.garvobex.onesdk.yd.account.eneity.btlogin.UserProfileRespData;
import com.garvobex.onesdk.yd.account.guidebind.manager.GuideBindController;
import com.garvobex.onesdk.yd.account.listener.BtSdkListener;
import com.garvobex.onesdk.yd.account.nativelogin.listener.NativeLoginListener;
import com.garvobex.onesdk.yd.account.nativelogin.manager.RevisionLoginController;
import com.garvobex.onesdk.yd.account.nativelogin.task.NativeLoginTask;
import com.garvobex.onesdk.yd.account.nativelogin.track.NativeLoginTrackHelper;
import com.garvobex.onesdk.yd.account.nativelogin.utils.LoginDataCache;
import com.garvobex.onesdk.yd.account.task.YdAccountTask;
import com.garvobex.onesdk.yd.account.thirdlogin.qq.QQLoginController;
import com.garvobex.onesdk.yd.account.thirdlogin.taptap.TapTapHelper;
import com.garvobex.onesdk.yd.account.thirdlogin.taptap.TaptapDbController;
import com.garvobex.onesdk.yd.account.thirdlogin.taptap.TaptapLoginController;
import com.garvobex.onesdk.yd.account.thirdlogin.wechat.WechatLoginController;
import com.garvobex.onesdk.yd.account.thirdlogin.weibo.WeiboLoginController;
import com.garvobex.onesdk.yd.account.utils.AccountSpUtil;
import com.garvobex.onesdk.yd.account.utils.RecentUserInfoSpUtil;
import com.garvobex.onesdk.yd.account.webview.activity.RevisionBrowserActivity;
import com.garvobex.onesdk.yd.community.QQCommunityService;
import com.garvobex.onesdk.yd.pay.activity.H5PayActivity;
import com.garvobex.onesdk.yd.pay.activity.PayActivity;
import com.garvobex.onesdk.yd.pay.eneity.GameChargeData;
import com.garvobex.onesdk.yd.pay.eneity.PayChannelInfo;
import com.garvobex.onesdk.yd.pay.eneity.PayChannelListRespData;
import com.garvobex.onesdk.yd.pay.listener.OnPayResultListener;
import com.garvobex.onesdk.yd.pay.model.PayResult;
import com.garvobex.onesdk.yd.pay.task.BtPayTask;
import com.garvobex.onesdk.yd.qrcode.BtQRCodeManager;
import com.garvobex.sdk.base.thread.ThreadProxy;
import com.garvobex.sdk.base.ui.SDKDialog;
import com.garvobex.sdk.base.util.ContextBaseUtil;
import com.garvobex.sdk.base.util.ResourceUtil;
import com.garvobex.sdk.base.util.ToastUtil;
import com.garvobex.sensor.analytics.SensorsDataAPI;
import com.google.gson.Gson;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Process-wide entry point for the Jalsania channel that holds the login session, the pay flow
 * state and the activity it was created with. Its state is reset only by btExit.
 */
public class BtSdkManager {


    /**
     * Created on first getInstance and set back to null by btExit, so the next getInstance builds
     * a fresh manager with a freshly captured activity.
     */
    private static BtSdkManager instance;
    /**
     * Set to null by btExit, which discards the instance as well.
     */
    private Context context;
    /**
     * Captured once in the constructor. The dialog, the QQ service, the pay screen launch and the
     * user center all use this activity, not whichever activity is in front later.
     */
    private final Activity activity;
    private final QQCommunityService qqCommunityService;
    /**
     * Filled only when the background profile request after login succeeds. It stays null until
     * then, after any profile failure, and after logout or exit.
     */
    private BtUserProof btUserProof;
    /**
     * Becomes true only in handleYdLoginSuccessResult and false in btLogout and btExit.
     * btUserCenter checks this flag, not btUserInfo.
     */
    private boolean isLogin;
    /**
     * Set to null by hideDialog; showDialog builds a new one when it finds null.
     */
    private SDKDialog sdkDialog;

    private BtUserInfo btUserInfo;
    /**
     * Read once at construction. It decides whether failure and success messages are also shown as
     * toasts.
     */
    private final boolean isLogFlag;
    private BtSdkListener btSdkListener;

    private AppChannelDefine appChannelDefine;
    /**
     * Supplied through setPayActivity and finished by btPayResult. It is never cleared here.
     */
    private PayActivity payActivity;
    /**
     * Shared by btPay and isTakeOverPay. The last call wins, so a result from an earlier flow goes
     * to the newest listener.
     */
    private OnPayResultListener onPayResultListener;
    /**
     * Written by btPay only after the user checks pass, and read by handlePurchaseEvent. It is not
     * cleared after a result, so a later result without a new btPay reuses the old order data.
     */
    private GameChargeData cacheGameChargeData;
    private String cacheOrderId;

    /**
     * Reads the context and activity current at first use. Every later call works against this
     * activity until btExit resets the singleton.
     */
    private BtSdkManager() {
        context = ContextBaseUtil.getInstance().getContext();
        activity = ContextBaseUtil.getInstance().getActivity();
        sdkDialog = new SDKDialog(activity);
        isLogFlag = DebugUtil.getInstance().isLogFlag();
        qqCommunityService = new QQCommunityService(activity);
    }

    /**
     * Lazy creation with no locking; returns the same object until btExit clears it.
     */
    public static BtSdkManager getInstance() {
        if (instance == null) {
            instance = new BtSdkManager();
        }
        return instance;
    }

    public void onCreate() {
        // The client id is read through the application context and the token through the captured
        // activity, both from manifest meta-data. The log flag is passed along as the debug
        // switch.
        TapTapHelper.INSTANCE.init(context, ManifestUtil.getMetaData(context, "btTaptapClientId"), ManifestUtil.getMetaData(activity, "btTaptapClientToken"), DebugUtil.getInstance().isLogFlag());
    }

    public void setBtSdkListener(BtSdkListener btSdkListener) {
        this.btSdkListener = btSdkListener;
    }

    public void setAppChannelSettingInfo(AppChannelDefine appChannelDefine) {
        this.appChannelDefine = appChannelDefine;
    }

    public AppChannelDefine getAppChannelDefine() {
        return appChannelDefine;
    }

    /**
     * Does no setup work and reports code 0 at once. Without a listener, nothing happens.
     */
    public void btInit() {
        BtSdkListener callback = btSdkListener;
        if (callback != null) {
            callback.onInit(0);
        }
    }

    /**
     * Clears any cached login data before starting, so a new attempt does not reuse half-entered
     * state. The listener is replaced on every call.
     */
    public void btLogin() {
        LoginDataCache.removeAll();
        NativeLoginTrackHelper.startRevisionLogin();
        RevisionLoginController.getInstance().setNativeLoginListener(new NativeLoginListener() {
            @Override
            public void onSuccess(BtUserInfo btUserInfo) {
                handleYdLoginSuccess(btUserInfo);
            }

            @Override
            public void onFailed() {
                handleYdLoginFailed();
            }

            @Override
            public void onCancel() {
                // A cancel is treated like a failure, so the game sees code -24 in both cases.
                handleYdLoginFailed();
            }
        });
        RevisionLoginController.getInstance().login();
    }

    public void btUserCenter() {
        // Uses isLogin, which stays false while a test-mode check for a USER_TYPE_TAPTAP user is
        // pending, even though btUserInfo is already set.
        if (!isLogin) {
            Toast.makeText(activity, "请先登录平台账号", Toast.LENGTH_SHORT).show();
            return;
        }

        // The page path comes from a string resource and is turned into a full URL by HostUtil.
        // The bar title also comes from resources.
        String url = HostUtil.getInstance().getAccount172ttUrl(activity.getString(ResourceUtil.getStringId(activity, "bt_revision_web_url_user_center")));
        RevisionBrowserActivity.jumpActivity(activity, url, activity.getString(ResourceUtil.getStringId(activity, "bt_revision_web_bar_title")));
    }

    public int getUserType() {
        // Returns -1 when no user is held, for example before login or after logout or exit.
        if (btUserInfo != null) {
            return btUserInfo.userType;
        }
        return -1;
    }

    /**
     * The activity parameter shadows the field, so the page opens from the caller's activity.
     */
    public void btWebBrowser(Activity activity, String url, boolean showToolBar) {
        // A null or empty URL is logged and ignored.
        if (TextUtils.isEmpty(url)) {
            LogUtil.e("btWebBrowser failed, url is empty");
            return;
        }
        // Despite the flag's name, true hands the URL to any app that can view it through
        // ACTION_VIEW. False opens the in-app browser with an empty title.
        if (showToolBar) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);
        } else {
            RevisionBrowserActivity.jumpActivity(activity, url, "");
        }
    }

    public void btPay(final GameChargeData gameChargeData, final String orderId, final Args args, final OnPayResultListener listener) {
        LogUtil.d("百田渠道支付流程开始");
        // Stored before the checks, so the early failures below also reach this listener through
        // handlePayChannelListFailed.
        onPayResultListener = listener;
        // No user gives code -33. A userType of 0 gives -39, which handlePayChannelListFailed maps
        // to its own prompt.
        if (btUserInfo == null) {
            handlePayChannelListFailed(listener, -33, null);
            return;
        } else if (btUserInfo.userType == 0) {
            handlePayChannelListFailed(listener, -39, null);
            return;
        }

        // Cached only after both checks pass, so a rejected request leaves the previous order's
        // data in place.
        this.cacheOrderId = orderId;
        this.cacheGameChargeData = gameChargeData;
        showDialog(activity.getString(ResourceUtil.getStringId(activity, "bt_loading_toast")));
        BtPayTask.getInstance(context).getPayChannelList(BtUtil.getInstance().getGameId(), new OkHttpCallBack<PayChannelListRespData>() {
            @Override
            public void onResponse(PayChannelListRespData response) {
                // The loading dialog is hidden on both the success and the failure path before the
                // result is handled.
                hideDialog();
                handlePayChannelListResult(response, gameChargeData, args, listener);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                hideDialog();
                // Only code -101 shows the server's text. For example, -101 with message "busy"
                // becomes "【支付失败】busy(-101)". Every other code gets the fixed text, and the
                // listener always receives -36.
                String code = errorCode == -101 ? errorMsg : "获取支付列表失败";
                handlePayChannelListFailed(listener, -36, getPayFailedMsgWithCode(errorCode, code));
            }
        });
    }

    private void handlePayChannelListResult(PayChannelListRespData response, GameChargeData gameChargeData, Args gameChargeExtData, OnPayResultListener listener) {
        // Three outcomes are handled. A 200 result with a non-empty list opens the pay screen. A
        // -39 result is passed on as -39. Anything else, including a missing response or a 200
        // result with an empty list, becomes -36.
        if (response != null && response.getResult() != null && response.getResult().getResultCode() == 200) {
            ArrayList<PayChannelInfo> payChannelList = response.getPayChannelList();
            if (payChannelList != null && payChannelList.size() > 0) {
                jumpPayActivity(gameChargeData, gameChargeExtData, payChannelList);
            } else {
                handlePayChannelListFailed(listener, -36, null);
            }
        } else if (response != null && response.getResult() != null) {
            if (response.getResult().getResultCode() == -39) {
                handlePayChannelListFailed(listener, -39, null);
            } else {
                // The server's code and description become the message shown to the user, so the
                // listener gets that text instead of the generic prompt.
                String failCode = getPayFailedMsgWithCode(response.getResult().getResultCode(), response.getResult().getResultDescr());
                handlePayChannelListFailed(listener, -36, failCode);
            }
        } else {
            handlePayChannelListFailed(listener, -36, null);
        }

    }

    private void handlePayChannelListFailed(OnPayResultListener listener, int resultCode, String failCode) {
        // Defaults used when no failCode is given and the code is neither -39 nor -33, for example
        // the empty-list case.
        String loggerFailCode = "支付项列表为空";
        String toastFailCode = PromptMsgUtil.getPromptMsg(context, "pay_failed_target_error", 3);
        // A non-empty failCode replaces both the logged text and the text passed to the listener,
        // whatever the code.
        if (!TextUtils.isEmpty(failCode)) {
            loggerFailCode = failCode;
            toastFailCode = failCode;
        } else {
            if (resultCode == -39) {
                // The prompt is looked up twice with index 1 and index 3. The index 1 text is
                // logged and the index 3 text goes to the listener, the same split used for login
                // messages.
                loggerFailCode = PromptMsgUtil.getPromptMsg(context, "pay_failed_tourist_account", 1);
                toastFailCode = PromptMsgUtil.getPromptMsg(context, "pay_failed_tourist_account", 3);
            } else if (resultCode == -33) {
                loggerFailCode = PromptMsgUtil.getPromptMsg(context, "pay_failed_no_login", 1);
                toastFailCode = PromptMsgUtil.getPromptMsg(context, "pay_failed_no_login", 3);
            }
        }
        LogUtil.p(loggerFailCode);
        if (isLogFlag) {
            ToastUtil.showMessageForShort(loggerFailCode);
        }
        // The listener must not be null, because it is called without a check.
        listener.onFail(toastFailCode, resultCode);
    }

    private String getPayFailedMsgWithCode(int code, String failMsg) {
        StringBuilder sb = new StringBuilder("【支付失败】");
        sb.append(failMsg);
        // Code -99 suppresses the numeric suffix. For example, (500, "timeout") gives
        // "【支付失败】timeout(500)", while (-99, "timeout") gives "【支付失败】timeout".
        if (code != -99) {
            sb.append("(").append(code).append(")");
        }
        String failMsgText = sb.toString();
        LogUtil.d(failMsgText);
        return failMsgText;
    }

    private void jumpPayActivity(GameChargeData gameChargeData, Args gameChargeExtData, ArrayList<PayChannelInfo> payChannelList) {
        Intent intent = new Intent(activity, PayActivity.class);
        // The channel list is an ArrayList, so it goes into the Intent as a Serializable extra.
        intent.putExtra("payChannelList", payChannelList);
        intent.putExtra("gameChargeData", gameChargeData);
        intent.putExtra("gameChargeExtData", gameChargeExtData);
        activity.startActivity(intent);
    }

    public void btPayResult(PayResult payResult) {
        LogUtil.d(payResult.toString());
        // The purchase event is reported before the listener is called. It uses the cached order
        // data, not anything in payResult beyond the success flag and channel.
        handlePurchaseEvent(payResult.isSuccess, payResult.payChannel, LebianManager.runningOnYun(activity));
        if (onPayResultListener != null) {
            if (payResult.isSuccess) {
                onPayResultListener.onSuccess(payResult.statusMsg);
            } else {
                onPayResultListener.onFail(payResult.statusMsg, payResult.statusCode);
            }
        }

        // Finishes whatever screen setPayActivity last supplied, even when no listener is set.
        finishPayActivity();
    }

    public void setPayActivity(PayActivity activity) {
        this.payActivity = activity;
    }

    private void finishPayActivity() {
        if (payActivity != null) {
            payActivity.finish();
        }
    }

    private void handlePurchaseEvent(boolean isPaySuccess, int payChannel, boolean isYun) {
        String purchaseWay;
        // Channel 3 and channel 5 each get their own label; any other value gets the default
        // label.
        switch (payChannel) {
            case 3:
                purchaseWay = "微信支付";
                break;
            case 5:
                purchaseWay = "支付宝支付";
                break;
            default:
                purchaseWay = "手机支付";
                break;
        }

        // The extra tracking event is sent only for a successful payment while running on the
        // cloud host. It records the raw channel number.
        if (isYun && isPaySuccess) {
            Map<String, String> proMap = new HashMap<String, String>();
            proMap.put("pay_platform", String.valueOf(payChannel));
            SaTrackManager.getInstance().saTrackEvent("501374", proMap, true);
        }

        if (cacheGameChargeData != null) {
            JalsaniaYDPaymentResultEvent paymentResultEvent = new JalsaniaYDPaymentResultEvent();
            paymentResultEvent.setProductName(cacheGameChargeData.productName);
            paymentResultEvent.setOrderId(cacheOrderId);
            // money is parsed as a whole number and divided by 100. For example, "648" becomes
            // "6.48". A value that is not an integer string makes parseInt throw.
            paymentResultEvent.setMoney(new BigDecimal(Integer.parseInt(cacheGameChargeData.money)).divide(new BigDecimal("100")).toString());
            paymentResultEvent.setPurchaseWay(purchaseWay);
            paymentResultEvent.setSuccess(isPaySuccess);

            //云端运行时上报支付结果
            if (isYun) {
                com.garvobex.onesdk.common.lebian.event.JalsaniaYDPaymentResultEvent event = new com.garvobex.onesdk.common.lebian.event.JalsaniaYDPaymentResultEvent(cacheGameChargeData.productName, cacheOrderId, purchaseWay, isPaySuccess, new BigDecimal(Integer.parseInt(cacheGameChargeData.money)).divide(new BigDecimal("100")).toString());
                // The cloud message wraps the JSON of the event inside a CustomizeMsg, which is
                // itself sent as JSON.
                CustomizeMsg customizeMsg = new CustomizeMsg(Event.JALSANIA_YD_PAY_RESULT.id, new Gson().toJson(event));
                LebianManager.sendAsyncCustomizeMessage(activity, new Gson().toJson(customizeMsg));
            }

            //发送支付事件通知
            OnePluginBus.INSTANCE.post(paymentResultEvent);

            //Taptap付款，需要上传付款事件
            if (isPaySuccess && btUserInfo.userType == 5) {
                // Unlike the events above, this passes the undivided money value as a long. For
                // example, "648" is sent as 648.
                TaptapDbController.getInstance().purchase(cacheOrderId, cacheGameChargeData.productName, new BigDecimal(cacheGameChargeData.money).longValue(), purchaseWay);
            }
        }

    }

    /**
     * Synchronized, so this call and a jsLogout delayed onto the main thread cannot interleave.
     * Without a user it reports -1 and changes nothing.
     */
    public synchronized void btLogout() {
        if (btUserInfo == null) {
            if (btSdkListener != null) {
                btSdkListener.onLogout(-1);
            }
            return;
        }

        // The logout flag is stored before the provider-specific logout.
        // handleYdLoginSuccessResult sets it back to false on the next login.
        AccountSpUtil.setLogoutFlag(true);
        switch (btUserInfo.userType) {
            case BtUserInfo.USER_TYPE_QQ:
                QQLoginController.getInstance().logout();
                break;
            case BtUserInfo.USER_TYPE_TAPTAP:
                TaptapLoginController.getInstance().logout();
                TaptapDbController.getInstance().clearUser();
                break;
        }
        // Session fields are cleared before onLogout(0), so the listener already sees a logged-out
        // manager.
        isLogin = false;
        btUserProof = null;
        btUserInfo = null;
        if (btSdkListener != null) {
            btSdkListener.onLogout(0);
        }
    }

    public void btExit() {
        // The listener is told first, then the session and the singleton are dropped. The next
        // getInstance creates a new manager, and listeners must be set again.
        if (btSdkListener != null) {
            btSdkListener.onExit(0);
        }
        isLogin = false;
        btUserInfo = null;
        btUserProof = null;
        context = null;
        instance = null;
    }

    public void createRole(GameRoleInfo gameRoleInfo) {

    }


    public void enterGame(GameRoleInfo gameRoleInfo) {

    }

    public void upgradRole(GameRoleInfo gameRoleInfo) {

    }

    public void jsLogout() {
        // Runs btLogout on the main thread after 500 ms instead of at once.
        ThreadProxy.getInstance().runOnMainThread(() -> btLogout(), 500);
    }

    private void handleYdLoginFailed() {
        // Index 1 text is logged and shown as a debug toast; index 3 text goes to the game with
        // code -24 and a null user.
        String failMsg = PromptMsgUtil.getPromptMsg(context, "login_failed_no_user_id", 1);
        String userFailMsg = PromptMsgUtil.getPromptMsg(context, "login_failed_no_user_id", 3);
        LogUtil.p(failMsg);
        if (isLogFlag) {
            ToastUtil.showMessageForShort(failMsg);
        }
        if (btSdkListener != null) {
            btSdkListener.onLogin(null, -24, userFailMsg);
        }
        // Cached login data is cleared after the listener is told, on every failure path.
        LoginDataCache.removeAll();
    }

    private void handleYdLoginSuccess(final BtUserInfo btUserInfo) {
        // Stored before the test-mode check, so getCurrentUser already returns this user while the
        // check runs. A failed check sets it back to null.
        this.btUserInfo = btUserInfo;
        // Taptap users in test mode must pass a qualification check before login completes. Either
        // failure outcome drops the stored user and goes through the normal login-failed path.
        if (btUserInfo.userType == BtUserInfo.USER_TYPE_TAPTAP && BtParamUtil.isTaptapInTest(context)) {
            showDialog("");
            TaptapLoginController.getInstance().checkAccountInTest(btUserInfo, new TaptapLoginController.TaptapTestListener() {
                @Override
                public void onCheckInTest(BtUserInfo userInfo) {
                    LogUtil.p("检测taptap测试资格结果：当前Taptap账号拥有测试资格");
                    hideDialog();
                    handleYdLoginSuccessResult(userInfo);
                }

                @Override
                public void onCheckNoTest(String errorDesc) {
                    LogUtil.p("检测taptap测试资格结果：" + errorDesc);
                    hideDialog();
                    BtSdkManager.this.btUserInfo = null;
                    handleYdLoginFailed();
                }

                @Override
                public void onCheckTokenDenied() {
                    LogUtil.p("检测taptap测试资格结果：当前Taptap账号登录信息过期，需重新登录");
                    hideDialog();
                    BtSdkManager.this.btUserInfo = null;
                    handleYdLoginFailed();
                }
            });
        } else {
            handleYdLoginSuccessResult(btUserInfo);
        }
    }

    private void handleYdLoginSuccessResult(BtUserInfo userInfo) {
        // The profile request runs on a background thread, so btUserProof is usually still null
        // when onLogin reaches the game.
        isLogin = true;
        ThreadUtils.runOnSingleThread(() -> getUserProfile(userInfo));
        String successMsg = PromptMsgUtil.getPromptMsg(context, "normal_success", 1);
        String userSuccessMsg = PromptMsgUtil.getPromptMsg(context, "normal_success", 3);
        LogUtil.p(successMsg);
        if (isLogFlag) {
            ToastUtil.showMessageForShort(successMsg);
        }
        if (btSdkListener != null) {
            btSdkListener.onLogin(userInfo, 0, userSuccessMsg);
        }

        // Cleared only after the game has been notified of the login.
        LoginDataCache.removeAll();
        AccountSpUtil.setLogoutFlag(false);
        // Records the USER_TYPE_TAPTAP account so later purchase reports in handlePurchaseEvent
        // are tied to it. btLogout clears it again.
        if (userInfo.userType == BtUserInfo.USER_TYPE_TAPTAP) {
            TaptapDbController.getInstance().setUser(userInfo.jalsaniaId, userInfo.account);
        }

        //启动绑定引导
        GuideBindController.getInstance().start(userInfo);
    }

    private void getUserProfile(BtUserInfo btUserInfo) {
        // Any failure, missing result code, unsuccessful code or missing proof sets btUserProof to
        // null. This overwrites a proof from an earlier session.
        YdAccountTask.getInstance().getUserProfile(btUserInfo.jalsaniaId, btUserInfo.token, new OkHttpCallBack<UserProfileRespData>() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                btUserProof = null;
            }

            @Override
            public void onResponse(UserProfileRespData response) {
                if (response == null || response.getResultCode() == null || !response.getResultCode().isSuccess() || response.getUserProof() == null) {
                    btUserProof = null;
                    return;
                }

                handleUserProfileResult(response);
            }
        });
    }

    private void handleUserProfileResult(final UserProfileRespData response) {
        // State 1 shows the server's message as a long toast. The post to the main thread is
        // needed because this callback may run off the main thread. The recent-user list is
        // updated in every case.
        if (response.getUserProof().getState() == 1) {
            LogUtil.p("当前用户状态为注销中...");
            ThreadProxy.getInstance().runOnMainThread(() -> ToastUtil.showMessageForLong(response.getResultCode().getMsg()));
        }
        RecentUserInfoSpUtil.updateListFromBtUserProof(response.getUserProof());
    }

    public void onResume(Activity activity) {
        // Lifecycle calls are passed straight on to the login controller, and in
        // onConfigurationChanged to the bind guide as well.
        RevisionLoginController.getInstance().onResume(activity);
    }

    public void onPause(Activity activity) {
        RevisionLoginController.getInstance().onPause(activity);
    }

    public void onStart(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
        RevisionLoginController.getInstance().onConfigurationChanged(newConfig);
        GuideBindController.getInstance().onConfigurationChanged(newConfig);
    }

    public void onDestroy(Activity activity) {
        // A null activity skips both cleanup calls.
        if (activity != null) {
            WechatLoginController.getInstance().onDestroy();

            RevisionLoginController.getInstance().onDestroy(activity);
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // QQ and Weibo results are handled only when an activity is given. The scan result below
        // is checked whatever the activity.
        if (activity != null) {
            //qq登录返回逻辑处理
            QQLoginController.getInstance().onActivityResult(requestCode, resultCode, data);

            //微博登录返回逻辑处理
            WeiboLoginController.getInstance().onActivityResult(activity, requestCode, resultCode, data);

        }
        // 扫码结果
        if (requestCode == IntentIntegrator.REQUEST_CODE) {
            IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            if (scanResult != null) {
                // Falls back to the activity currently known to ContextBaseUtil, which may differ
                // from the captured field.
                if (activity == null) {
                    activity = ContextBaseUtil.getInstance().getActivity();
                }
                BtQRCodeManager.Companion.getInstance().handleScanResult(activity, scanResult.getContents());
            }
        }
    }

    public BtUserInfo getCurrentUser() {
        return btUserInfo;
    }

    public BtUserProof getBtUserProof() {
        return btUserProof;
    }

    public boolean isLogin() {
        return isLogin;
    }

    protected void showDialog(final String msg) {
        // Runs on the main thread so it can be called from network callbacks. It rebuilds the
        // dialog if hideDialog dropped it.
        ThreadProxy.getInstance().runOnMainThread(() -> {
            if (sdkDialog == null) {
                sdkDialog = new SDKDialog(activity);
            }
            sdkDialog.showDialog(msg);
        });
    }

    protected void hideDialog() {
        ThreadProxy.getInstance().runOnMainThread(() -> {
            // Dismisses only a showing dialog, then drops it. The next showDialog then binds a new
            // dialog to the captured activity.
            if (sdkDialog != null && sdkDialog.isShowing()) {
                sdkDialog.dismiss();
                sdkDialog.cancel();
                sdkDialog = null;
            }
        });
    }

    public boolean joinQQGroup(String key, boolean isJumpToQQAppStore) {
        return qqCommunityService.joinQQGroup(key, isJumpToQQAppStore);
    }

    public void btQrcodeScan() {
        BtQRCodeManager.Companion.getInstance().scan();
    }

    public void btQrcodeGenerate() {
        BtQRCodeManager.Companion.getInstance().generateQRCode();
    }

    public void updateZoneId() {
        NativeLoginTask.getInstance().updateYdZoneId();
        YdAccountTask.getInstance().updateYdZoneId();
        BtQRCodeManager.Companion.getInstance().updateZoneId();
    }

    public boolean isTakeOverPay(final SDKPaymentInfo sdkPaymentInfo, final GameRoleInfo gameRoleInfo, final OrderReqData orderReqData, OnPayResultListener listener) {
        // The listener is stored even when this returns false, so a later h5PayResult or
        // btPayResult still reaches it.
        onPayResultListener = listener;
        // Returning false tells the caller the web-page pay flow is off and it should continue on
        // its own path.
        if (!BtParamUtil.h5PayEnable(context)) {
            return false;
        }
        final Activity activity = ContextBaseUtil.getInstance().getActivity();
        Intent intent = new Intent(activity, H5PayActivity.class);
        // Registered on the H5PayActivity class before the screen starts, so the page can pull
        // data as soon as it loads. Each call replaces the earlier handler and its captured
        // arguments.
        H5PayActivity.setGetActionResultListener(new GetActionResultListener() {
            @Override
            public String getAction(String target, String cb, Map<String, Object> args) {
                LogUtil.p("getAction target = " + target + ", cb = " + cb);
                // Unknown targets return an empty string. getSensorProperties also returns one
                // when the analytics instance is null.
                String body = "";
                if ("getSensorProperties".equals(target)) {
                    SensorsDataAPI sensorsDataAPI = SensorsDataAPI.sharedInstance();
                    if (sensorsDataAPI != null) {
                        Map<String, Object> map = sensorsDataAPI.getDeviceInfo();
                        body = new JSONObject(map).toString();
                    }
                } else if ("getPaymentInfo".equals(target)) {
                    body = new Gson().toJson(sdkPaymentInfo);
                } else if ("getRoleInfo".equals(target)) {
                    body = new Gson().toJson(gameRoleInfo);
                } else if ("getOrderReqData".equals(target)) {
                    body = new Gson().toJson(orderReqData);
                }
                return body;
            }
        });
        activity.startActivity(intent);
        return true;
    }

    /**
     * Unlike btPayResult, this sends no purchase event and finishes no screen. On success it
     * reports the server order id instead of the status message.
     */
    public void h5PayResult(PayResult payResult) {
        LogUtil.p("h5PayResult = " + payResult.toString());
        if (onPayResultListener != null) {
            if (payResult.isSuccess) {
                onPayResultListener.onSuccess(payResult.oneServerOrderId);
            } else {
                onPayResultListener.onFail(payResult.statusMsg, payResult.statusCode);
            }
        }
    }
}
