/*
 * Connects the game-facing BtSdkBusiness contract to the BtSdkManager singleton. Init, login,
 * logout, pay, exit, role events and Activity lifecycle calls are forwarded to BtSdkManager, and
 * its results come back through btAccountListener or per-call OnPayResultListener objects, which
 * report to getTargetsdkListener(). sdkOncreate registers btAccountListener, so init, login,
 * logout and exit results are delivered only after it has run. The isLogining flag is shared
 * between targetsdkLogin and the account callbacks. The camera permission flow is split between
 * openQrcodeScan and onRequestPermissionsResult, which are linked by CAMERA_REQUEST_CODE and a
 * SharedPreferences flag.
 */
package com.garvobex.onesdk.manager.operation;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

import com.jalsania.sdk.common.utils.ResourceUtils;
import com.garvobex.onesdk.common.lebian.Event;
import com.garvobex.onesdk.common.lebian.LebianManager;
import com.garvobex.onesdk.common.utils.BtParamUtil;
import com.garvobex.onesdk.common.utils.BtUtil;
import com.garvobex.onesdk.common.utils.DebugUtil;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.common.utils.ManifestUtil;
import com.garvobex.onesdk.common.utils.PromptMsgUtil;
import com.garvobex.onesdk.common.utils.SharedPreferencesUtil;
import com.garvobex.onesdk.frame.BtSdkBusiness;
import com.garvobex.onesdk.frame.eneity.base.Args;
import com.garvobex.onesdk.frame.eneity.base.DeviceProperties;
import com.garvobex.onesdk.frame.eneity.nettask.ChargeData;
import com.garvobex.onesdk.frame.eneity.nettask.ChargeResult;
import com.garvobex.onesdk.frame.eneity.nettask.OrderReqData;
import com.garvobex.onesdk.frame.eneity.nettask.SdkLoginCallBack;
import com.garvobex.onesdk.frame.eneity.sdk.GameRoleInfo;
import com.garvobex.onesdk.frame.eneity.sdk.SDKInitInfo;
import com.garvobex.onesdk.frame.eneity.sdk.SDKPaymentInfo;
import com.garvobex.onesdk.frame.listener.OnGuestUpgradeListener;
import com.garvobex.onesdk.frame.listener.OnRealNameAuthListener;
import com.garvobex.onesdk.frame.listener.OnSDKListener;
import com.garvobex.onesdk.frame.listener.OnTargetsdkListener;
import com.garvobex.onesdk.frame.listener.TapTapListener;
import com.garvobex.onesdk.frame.permission.PermissionHintDialog;
import com.garvobex.onesdk.share.ShareManager;
import com.garvobex.onesdk.yd.BtSdkManager;
import com.garvobex.onesdk.yd.account.eneity.BtUserInfo;
import com.garvobex.onesdk.yd.account.listener.BtSdkListener;
import com.garvobex.onesdk.yd.account.thirdlogin.taptap.TapTapUpdateController;
import com.garvobex.onesdk.yd.account.utils.AccountSpUtil;
import com.garvobex.onesdk.yd.pay.eneity.GameChargeData;
import com.garvobex.onesdk.yd.pay.listener.OnPayResultListener;
import com.garvobex.sdk.base.util.ContextBaseUtil;
import com.garvobex.sdk.base.util.PermissionHelperUtils;
import com.garvobex.sdk.base.util.ToastUtil;
import com.excean.lysdk.client.request.PayRequest;
import com.excean.lysdk.client.task.PayTask;

import java.math.BigDecimal;

/**
 * SDK管理类
 */
public class JalsaniaSDKManager extends BtSdkBusiness {

    /**相机请求码*/
    private static final int CAMERA_REQUEST_CODE = 980;

    /**SharedPreferences KEY，用于标记是否请求过相机权限*/
    private static final String SP_KEY_CAMERA_PERMISSION_HAD_REQUEST = "SP_KEY_CAMERA_PERMISSION_HAD_REQUEST";

    /**正在登陆中.......*/
    private boolean isLogining;

    /**
     * Filled from ContextBaseUtil rather than from the constructor argument, which this class does
     * not read.
     */
    private Context context;
    /**
     * Created once, in the constructor, for the Activity that ContextBaseUtil returns at that
     * moment; openQrcodeScan shows it and onRequestPermissionsResult dismisses it.
     */
    private PermissionHintDialog permissionHintDialog;

    public JalsaniaSDKManager(Context context) {
        this.context = ContextBaseUtil.getInstance().getContext();
        permissionHintDialog = new PermissionHintDialog(
                ContextBaseUtil.getInstance().getActivity());
    }

    @Override
    public void sdkInited(SDKInitInfo mInfo, OnSDKListener mListener) {
        super.sdkInited(mInfo, mListener);
    }

    @Override
    public void targetsdkLogin(OnTargetsdkListener listener) {
        // A login request made while another is pending returns without calling btLogin. The flag
        // is cleared only in btAccountListener's onLogin and onLogout, so if neither callback
        // arrives, later login requests are dropped.
        if (isLogining) {
            return;
        }
        isLogining = true;
        BtSdkManager.getInstance().btLogin();
    }

    @Override
    public void targetsdkLogout(OnTargetsdkListener listener) {
        BtSdkManager.getInstance().btLogout();
    }

    @Override
    protected void sdkOncreate(Activity activity) {
        super.sdkOncreate(activity);
        BtSdkManager.getInstance().onCreate();
        // The listener is registered here rather than in targetSdkInit, so this must run before
        // any init or login result is expected.
        BtSdkManager.getInstance().setBtSdkListener(btAccountListener);
    }

    @Override
    public void targetSdkInit(OnTargetsdkListener listener) {
        BtSdkManager.getInstance().btInit();
        // The channel settings come from the base class's getPlatformInfo() and are passed after
        // btInit has been called.
        BtSdkManager.getInstance().setAppChannelSettingInfo(getPlatformInfo());
    }

    @Override
    public void targetSDkPay(final SDKPaymentInfo mInfo,
                             final ChargeResult chargeResult, GameRoleInfo roleInfo, final OnTargetsdkListener listener) {
        // Without extData, BtSdkManager cannot start a payment, so the request fails at once with
        // code -34 and the server order id. The message fetched with argument 1 goes to the log
        // and debug toast; the one fetched with argument 3 goes to the listener.
        if (chargeResult.extData == null) {
            String failMsg = PromptMsgUtil.getPromptMsg(context,
                    "pay_failed_no_order_id", 1);
            String uFailMsg = PromptMsgUtil.getPromptMsg(context,
                    "pay_failed_no_order_id", 3);
            LogUtil.p(failMsg);
            // The toast appears only when the debug log flag is on; the listener is notified in
            // every case.
            if (DebugUtil.getInstance().isLogFlag()) {
                ToastUtil.showMessageForShort(failMsg);
            }
            notifyLebianPayResult(false);
            listener.onPayFail(-34, uFailMsg , -34, chargeResult.orderId);
            return;
        }
        LogUtil.d("extData = " + chargeResult.extData.toString());
        GameChargeData gameChargeData = new GameChargeData();
        gameChargeData.roleId = roleInfo.getRoleId();
        gameChargeData.roleName = roleInfo.getRoleName();
        gameChargeData.serverId = roleInfo.getServerId();
        gameChargeData.serverName = roleInfo.getServerName();
        // The amount is converted to an integer number of hundredths through its decimal string,
        // so the multiplication is exact. For example, 6.0 becomes "600" and 0.29 becomes "29".
        // intValue drops any remaining fraction, so 0.015 becomes "1".
        gameChargeData.money = ""
                + new BigDecimal(String.valueOf(mInfo.getMoney()))
                .multiply(new BigDecimal("100")).intValue();
        gameChargeData.productName = mInfo.getProductName();
        gameChargeData.callBackInfo = mInfo.getCallBackStr();
        gameChargeData.notify_url = chargeResult.notifyUrl;
        gameChargeData.partnerOrderId = chargeResult.orderId;
        // Both the server order id and extData from the ChargeResult are passed alongside the
        // filled GameChargeData.
        BtSdkManager.getInstance().btPay(gameChargeData, chargeResult.orderId,
                chargeResult.extData, new OnPayResultListener() {

                    @Override
                    public void onSuccess(String msg) {
                        // The cloud-run notification is sent before the game listener is told, in
                        // both the success and the failure path.
                        notifyLebianPayResult(true);
                        listener.onPaySuccess(chargeResult.orderId);
                    }

                    @Override
                    public void onFail(String msg, int statusCode) {
                        notifyLebianPayResult(false);
                        // Codes -35 and -2 are passed to the game unchanged. Any other code is
                        // reported as -36, and the raw code is kept as the third argument; for
                        // example, a status of 7 gives onPayFail(-36, msg, 7, orderId).
                        if (statusCode == -35
                                || statusCode == -2) {
                            listener.onPayFail(statusCode, msg, statusCode, chargeResult.orderId);
                        } else {
                            listener.onPayFail(-36, msg, statusCode, chargeResult.orderId);
                        }
                    }
                });
    }

    @Override
    public void targetsdkExit(OnTargetsdkListener listener) {
        BtSdkManager.getInstance().btExit();
    }

    @Override
    public void showUserCenter() {
        BtSdkManager.getInstance().btUserCenter();
    }

    @Override
    public void showBBSpage() {
        // No forum page is opened; the user sees only a short toast built from the prompt text.
        ToastUtil.showMessageForShort(PromptMsgUtil.getPromptMsg(context, "bt_toast_manager_bbs_off", 1));
    }

    @Override
    public void setZoneId(String zoneId) {
        super.setZoneId(zoneId);
        // The base class stores the zone id first, and then BtSdkManager is asked to update its
        // own copy.
        BtSdkManager.getInstance().updateZoneId();
    }

    @Override
    public void createRole(GameRoleInfo roleInfo) {
        super.createRole(roleInfo);
        BtSdkManager.getInstance().createRole(roleInfo);
    }

    @Override
    public void enterGame(GameRoleInfo roleInfo) {
        super.enterGame(roleInfo);
        BtSdkManager.getInstance().enterGame(roleInfo);
    }

    @Override
    public void upgradRole(GameRoleInfo roleInfo) {
        super.upgradRole(roleInfo);
        BtSdkManager.getInstance().upgradRole(roleInfo);
    }

    @Override
    public void onStart(Activity activity) {
        super.onStart(activity);
        BtSdkManager.getInstance().onStart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        BtSdkManager.getInstance().onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        BtSdkManager.getInstance().onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
        BtSdkManager.getInstance().onStop(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode,
                                 int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        BtSdkManager.getInstance().onActivityResult(activity, requestCode,
                resultCode, data);
        // Request code 10001 is also passed to ShareManager. BtSdkManager has already received
        // every result, including this one.
        if (requestCode == 10001) {
            ShareManager.getInstance().onActivityResult(activity, requestCode,
                    resultCode, data);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        // Teardown runs in reverse order compared with the other lifecycle methods: BtSdkManager
        // is destroyed before the base class.
        BtSdkManager.getInstance().onDestroy(activity);
        super.onDestroy(activity);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        BtSdkManager.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public boolean isShowUserCenterButton() {
        // Reads the boolean manifest meta-data entry and falls back to true when the entry is
        // absent.
        return ManifestUtil.getBooleanMetaData(context,
                "btisShowUserCenterBtn", true);
    }

    @Override
    public boolean getUserRealNameStatus() {
        // With no logged-in user, the status is reported as false instead of failing on a null
        // user.
        if (BtSdkManager.getInstance().getCurrentUser() != null) {
            return BtSdkManager.getInstance().getCurrentUser().realNameStatus;
        }

        return false;
    }

    @Override
    public int getUserType() {
        return BtSdkManager.getInstance().getUserType();
    }

    /**
     * Does something only when LebianManager says the app is running on Yun. It then sends the
     * matching success or failure event id through a PayTask with an empty order string, and the
     * response callback is left empty, so the outcome of this report is not used.
     */
    private void notifyLebianPayResult(boolean result) {
        Activity activity = ContextBaseUtil.getInstance().getActivity();
        if (LebianManager.runningOnYun(activity)) {
            String eventId = (result ? Event.LEBIAN_PAY_SUCCESS : Event.LEBIAN_PAY_FAIL).id;
            PayTask task = new PayTask(activity, "");
            PayRequest.Builder builder = new PayRequest.Builder(activity);
            builder.putString("eventId", eventId);
            task.payAsync(builder.build(), payResp -> {
            });
        }
    }

    /**
     * The listener is not stored, so no guest-upgrade callback is ever made.
     */
    @Override
    public void setGuestUpgradeListener(OnGuestUpgradeListener listener) {
        //暂无游客升级
    }

    @Override
    public void gotoGuestUpgradeAccount() {
        //暂无游客升级
    }

    @Override
    public boolean isShowGuestUpgradeAccount() {
        //暂无游客升级
        return false;
    }

    /**
     * The listener is discarded, so no real-name result is ever reported through it.
     */
    @Override
    public void setRealNameAuthListener(OnRealNameAuthListener listener) {
        //暂无实名认证
    }

    @Override
    public void gotoRealNameAuth() {
        //暂无实名认证
    }

    @Override
    public boolean isShowRealNameAuth() {
        //暂无实名认证
        return false;
    }

    @Override
    public void showToolFloat(Activity activity) {
        //暂无浮标
    }

    @Override
    public void removeToolFloat(Activity activity) {
        //暂无浮标
    }

    @Override
    public void onBackPressed(Activity activity) {
        //暂无监听返回键
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        //暂无浮标
    }

    @Override
    public void showWebBrowser(Activity activity, String url, boolean isPortrait) {
        BtSdkManager.getInstance().btWebBrowser(activity, url, isPortrait);
    }

    @Override
    public void openQrcodeScan() {
        // There are three outcomes. If the permission is granted, scanning starts. If the
        // permission is missing and has never been requested, a hint dialog is shown and the
        // system prompt is raised. If it was already requested once, only a long toast asks the
        // user to enable it in settings.
        if (PermissionHelperUtils.isGranted(Manifest.permission.CAMERA)) {
            BtSdkManager.getInstance().btQrcodeScan();
        } else {
            if (!SharedPreferencesUtil.getBoolean(context, AccountSpUtil.SP_FILE_ACCOUNT,
                    SP_KEY_CAMERA_PERMISSION_HAD_REQUEST)) {
                permissionHintDialog.show(ResourceUtils.getStringByName(ContextBaseUtil.getInstance().getContext(), "bt_qr_scan_permission_tips"));
                // The request code is checked in onRequestPermissionsResult, which closes the hint
                // dialog and starts scanning if the permission is granted.
                PermissionHelperUtils.request(ContextBaseUtil.getInstance().getActivity(),
                        CAMERA_REQUEST_CODE, "CAMERA");
            } else {
                ToastUtil.showMessageForLong("您的相机功能好像有问题哦，请到设置中开启权限吧");
            }
        }
    }

    @Override
    public void generateQrcode() {
        BtSdkManager.getInstance().btQrcodeGenerate();
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        // Only the camera request is handled here; other codes are left to the base class.
        if (requestCode == CAMERA_REQUEST_CODE) {
            if (null != permissionHintDialog && permissionHintDialog.isShowing()) {
                permissionHintDialog.dismiss();
            }

            // The flag is set whatever the user chose, so openQrcodeScan never raises the system
            // prompt again and only shows the toast.
            SharedPreferencesUtil.setBoolean(context, AccountSpUtil.SP_FILE_ACCOUNT,
                    SP_KEY_CAMERA_PERMISSION_HAD_REQUEST, true);
            // An empty result array, as happens when the request is interrupted, is treated as a
            // denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                BtSdkManager.getInstance().btQrcodeScan();
            } else {
                ToastUtil.showMessageForLong("您的相机功能好像有问题哦，请到设置中开启权限吧");
            }
        }
    }

    @Override
    public boolean joinQQGroup(String key, boolean needToJoin) {
        return BtSdkManager.getInstance().joinQQGroup(key, needToJoin);
    }

    @Override
    public String getSDKVersionName() {
        // A fixed string, not read from the build or from BtSdkManager.
        return "v1.0.0";
    }

    @Override
    public boolean isSupportTapTap() {
        // Decided from the Activity that ContextBaseUtil currently returns.
        return BtParamUtil.isSupportTaptapSDK(ContextBaseUtil.getInstance().getActivity());
    }

    @Override
    public void openReviewInTapTap(String appId) {
        TapTapUpdateController.getInstance().openReviewInTapTap(appId);
    }

    @Override
    public void updateFromTapTap() {
        TapTapUpdateController.getInstance().update();
    }

    @Override
    public void registerTapTapUpdateListener(TapTapListener listener) {
        TapTapUpdateController.getInstance().setCallback(listener);
    }

    @Override
    public boolean isTakeOverPay(SDKPaymentInfo mInfo, GameRoleInfo roleInfo) {
        //SDK H5支付：未开启H5支付时不接管支付
        if (!BtParamUtil.h5PayEnable(context)) {
            return false;
        }
        // The charge data comes from the base class's buildChargeData, and buildPayArgs fills
        // extArgs in place before both go into the order request.
        ChargeData chargeData = buildChargeData(mInfo, roleInfo);
        Args extArgs = new Args();
        buildPayArgs(mInfo, roleInfo, extArgs);

        OrderReqData data = new OrderReqData();
        data.chargeData = chargeData;
        data.oneId = getCurrentUserInfo().oneId;
        data.extArgs = extArgs;
        data.deviceProperties = DeviceProperties.getInstance();
        // BtSdkManager decides whether it takes the payment over, and its boolean is returned
        // unchanged. Results arrive through the H5 listener methods with a null order id, and
        // codes are mapped the same way as in targetSDkPay.
        boolean isTakeOver = BtSdkManager.getInstance().isTakeOverPay(mInfo, roleInfo, data, new OnPayResultListener() {
            @Override
            public void onSuccess(String s) {
                getTargetsdkListener().onPaySuccessByH5(s);
            }

            @Override
            public void onFail(String s, int i) {
                if (i == -35
                        || i == -2) {
                    getTargetsdkListener().onPayFailByH5(i, s, i, null);
                } else {
                    getTargetsdkListener().onPayFailByH5(-36, s, i, null);
                }
            }
        });
        return isTakeOver;
    }

    /**
     * Turns account results from BtSdkManager into game listener calls. onPay is empty because
     * payment results come through the OnPayResultListener passed with each payment.
     */
    private final BtSdkListener btAccountListener = new BtSdkListener() {

        @Override
        public void onLogin(BtUserInfo info, int statusCode, String msg) {
            isLogining = false;
            // Success needs both status 0 and a non-null info; any other combination, including
            // status 0 with null info, is reported as a failure. The status code appears twice in
            // the failure call.
            if (statusCode == 0 && info != null) {
                SdkLoginCallBack loginInfo = new SdkLoginCallBack();
                loginInfo.userId = info.jalsaniaId;
                loginInfo.token = info.token;
                Args args = new Args();
                // The game id is passed to the game as a decimal string in arg1.
                args.arg1 = "" + BtUtil.getInstance().getGameId();
                getTargetsdkListener().onLoginSuccess(loginInfo, args);
            } else {
                getTargetsdkListener().onLoginFail(statusCode, msg, statusCode);
            }
        }

        @Override
        public void onLogout(int statusCode) {
            // Logout also clears the login guard, and success is reported whatever the status code
            // is.
            isLogining = false;
            getTargetsdkListener().onLogoutSuccess();
        }

        @Override
        public void onPay(int statusCode) {
        }

        @Override
        public void onExit(int statusCode) {
            // Exit success is reported whatever the status code is.
            getTargetsdkListener().onExitSuccess();
        }

        @Override//返回成功还是失败
        public void onInit(int statusCode) {
            // Only status 0 counts as success; any other code is passed on together with a fixed
            // message meaning "initialization failed".
            if (statusCode == 0) {
                getTargetsdkListener().onInitSuccess();
            } else {
                getTargetsdkListener().onInitFail("初始化失败", statusCode);
            }
        }
    };
}
