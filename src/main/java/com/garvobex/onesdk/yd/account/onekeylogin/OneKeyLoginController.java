/*
 * Drives carrier one-key phone-number login through PhoneNumberAuthHelper, kept as one shared
 * singleton. Callers must run initSdk first, then checkEnv, then startLogin. A successful
 * environment check leads to a pre-fetch through accelerateLoginPage, and only then is the
 * environment listener notified. startLogin builds the authorization dialog's look and requests a
 * token. Every asynchronous result from the helper comes back through one TokenResultListener, and
 * handleTokenResult uses actionStatus to decide which caller listener receives it. Timestamp
 * fields time each phase for tracking events, and the privacy checkbox state is saved in
 * SharedPreferences between sessions.
 */
package com.garvobex.onesdk.yd.account.onekeylogin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.jalsania.sdk.common.utils.DeviceUtils;
import com.jalsania.sdk.common.utils.ResourceUtils;
import com.garvobex.onesdk.common.utils.DebugUtil;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.common.utils.SharedPreferencesUtil;
import com.garvobex.onesdk.track.constants.EventId;
import com.garvobex.onesdk.yd.account.nativelogin.track.NativeLoginTrackHelper;
import com.garvobex.onesdk.yd.account.onekeylogin.config.UIConfig;
import com.garvobex.onesdk.yd.account.onekeylogin.config.UIConfigRevision;
import com.garvobex.onesdk.yd.account.onekeylogin.entity.OneKeyLoginEnv;
import com.garvobex.onesdk.yd.account.onekeylogin.entity.OneKeyLoginResult;
import com.garvobex.onesdk.yd.account.onekeylogin.entity.OneKeyPrivacyClickResult;
import com.garvobex.onesdk.yd.account.onekeylogin.task.OneKeyLoginTrackTask;
import com.garvobex.sdk.base.thread.ThreadProxy;
import com.garvobex.sdk.base.ui.SDKDialog;
import com.garvobex.sdk.base.util.ContextBaseUtil;
import com.garvobex.sdk.base.util.ConvertUtils;
import com.garvobex.sdk.base.util.DimensionUtil;
import com.garvobex.sdk.base.util.ResourceUtil;
import com.garvobex.sdk.base.util.ScreenUtil;
import com.garvobex.sdk.base.util.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.AuthUIControlClickListener;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;

public class OneKeyLoginController {
    /**
     * Declared volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile OneKeyLoginController instance;
    /**
     * Null until initSdk runs, so this field doubles as the "initialized" flag that initSdk,
     * checkEnv and startLogin check.
     */
    private PhoneNumberAuthHelper phoneNumberAuthHelper;
    private SDKDialog loadingDialog;
    /**
     * Captured once in initSdk and used for dialog sizing, resources, toasts and getLoginToken.
     * Because initSdk returns early after the first call, this keeps the Activity from that first
     * call.
     */
    private Activity activity;
    /**
     * Start times for the pre-fetch, the login button click and the environment check. Each
     * tracking call subtracts the matching value from the current time to get a duration in
     * milliseconds.
     */
    private long accelerateStartTime;
    private long loginStartTime;
    private long checkEnvStartTime;
    /**
     * Stores checkEnv's timeout, because accelerateLoginPage is called later from a callback that
     * has no access to that argument.
     */
    private int accelerateTimeOut;
    /**
     * Set to 1 when a token request fails with code 600011, and passed along with the login
     * tracking events that follow.
     */
    private int hasOneKeyLoginFailed;
    private static final String STATUS_NONE = "NONE";
    private static final String STATUS_INIT = "INIT";
    private static final String STATUS_CHECK = "CHECK";
    private static final String STATUS_LOGIN = "LOGIN";
    /**
     * Records which operation incoming token callbacks belong to. The notify methods deliver only
     * when it matches CHECK or LOGIN, then reset it to NONE, so each check or login reaches its
     * listener at most once. It stays null until initSdk sets it.
     */
    private String actionStatus;

    /**
     * Names the preferences file and key that hold the last state of the privacy checkbox.
     */
    public static final String SP_FILE_NAME = "sdk_one_key_login_file";
    public static final String SP_KEY_PRIVACY_STATE = "sdk_one_key_login_privacy_state";

    /**
     * Default timeout in milliseconds, used whenever a caller passes zero or a negative value.
     */
    public static final int TIME_OUT = 5000;

    private OnOneKeyLoginEnvListener onOneKeyLoginEnvListener;
    private OnOneKeyLoginResultListener onOneKeyLoginResultListener;

    private OneKeyLoginController() {
    }

    /**
     * The first null check skips locking once the instance exists. The second check, inside the
     * lock, stops two racing threads from each creating an instance.
     */
    public static OneKeyLoginController getInstance() {
        if (null == instance) {
            synchronized (OneKeyLoginController.class) {
                if (null == instance) {
                    instance = new OneKeyLoginController();
                }
            }
        }
        return instance;
    }

    private String getActionStatus() {
        return actionStatus;
    }

    private void setActionStatus(String actionStatus) {
        // Logs every status change, which helps trace how callbacks were routed.
        LogUtil.d("actionStatus = " + actionStatus);
        this.actionStatus = actionStatus;
    }

    /**
     * @param authSdkInfo sdk分配的授权秘钥
     */
    public void initSdk(String authSdkInfo) {
        // Repeated calls return here, so the first auth key and the first Activity remain in
        // effect.
        if (this.phoneNumberAuthHelper != null) {
            LogUtil.p("oneKeyLogin isInited");
            return;
        }
        LogUtil.d("initSdk authSdkInfo = " + authSdkInfo);
        activity = ContextBaseUtil.getInstance().getActivity();
        OneKeyLoginTrackTask.trackEvent(EventId.ONE_KEY_INIT_START, true);
        this.setActionStatus(STATUS_INIT);
        if (phoneNumberAuthHelper == null) {
            // The helper is built with the application context, so it does not hold on to the
            // Activity.
            phoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(activity.getApplicationContext(), tokenResultListener);
        }
        // Registers the same listener that was passed to getInstance, so every token callback
        // lands in handleTokenResult.
        phoneNumberAuthHelper.setAuthListener(tokenResultListener);
        phoneNumberAuthHelper.setAuthSDKInfo(authSdkInfo);
        phoneNumberAuthHelper.keepAuthPageLandscapeFullSreen(true);
        DebugUtil.getInstance().isLogFlag();
        // Returning to NONE means stray callbacks reach no listener until checkEnv or startLogin
        // sets a new status.
        this.setActionStatus(STATUS_NONE);
        OneKeyLoginTrackTask.trackEvent(EventId.ONE_KEY_INIT_SUCCESS, true);
    }


    /**
     * 环境检测
     */
    public void checkEnv(OnOneKeyLoginEnvListener onOneKeyLoginEnvListener) {
        // Delegates with the default 5000 ms timeout.
        checkEnv(TIME_OUT, onOneKeyLoginEnvListener);
    }

    /**
     * 环境检测
     *
     * @param timeOut 检测时间限制，单位毫秒，默认5000ms
     */
    public void checkEnv(int timeOut, OnOneKeyLoginEnvListener onOneKeyLoginEnvListener) {
        // Without initSdk there is no helper to call, so the request is logged and dropped, and
        // the listener is never called.
        if (phoneNumberAuthHelper == null) {
            LogUtil.e("一键登录SDK未初始化，请先调用initSdk接口");
            return;
        }
        OneKeyLoginTrackTask.trackEvent(EventId.ONE_KEY_CHECK_START, true);
        this.setActionStatus(STATUS_CHECK);
        // For example, a timeOut of 0 or -1 becomes 5000.
        if (timeOut <= 0) {
            timeOut = TIME_OUT;
        }
        LogUtil.p("checkEnv timeOut=" + timeOut);
        // Kept for startAccelerateLogin, which runs only after the check callback arrives.
        accelerateTimeOut = timeOut;
        // Replaces any earlier listener, so only the most recent caller hears the result.
        this.onOneKeyLoginEnvListener = onOneKeyLoginEnvListener;
        checkEnvStartTime = System.currentTimeMillis();
        // The result arrives later through tokenResultListener. Code 600024 goes on to the
        // pre-fetch, and other codes end the check.
        phoneNumberAuthHelper.checkEnvAvailable(2);
    }

    /**
     * Called from handleTokenResult on code 600024. Both pre-fetch outcomes notify the environment
     * listener with the check's TokenRet: status 0 on success and -2 on failure. The listener
     * therefore sees the check code together with the pre-fetch status.
     */
    private void startAccelerateLogin(TokenRet tokenRet) {
        LogUtil.p("检测环境成功，开始预取号");
        accelerateStartTime = System.currentTimeMillis();
        OneKeyLoginTrackTask.trackEvent(EventId.ONE_KEY_ACCELERATE_START, true);
        phoneNumberAuthHelper.accelerateLoginPage(accelerateTimeOut, new PreLoginResultListener() {
            @Override
            public void onTokenSuccess(String vendorName) {
                // Elapsed pre-fetch time, reported with the vendor to tracking.
                long useTime = System.currentTimeMillis() - accelerateStartTime;
                LogUtil.p("accelerateLoginPage onTokenSuccess vendor=" + vendorName + ", useTime=" + useTime);
                OneKeyLoginTrackTask.handleAccelerateResultTrack(getTrackVendorName(vendorName), null, useTime);
                // Passes the earlier check result rather than pre-fetch data, so
                // OneKeyLoginEnv.code holds the check's code.
                notifyOneKeyLoginEnvListener(0, tokenRet);
            }

            @Override
            public void onTokenFailed(String vendorName, String json) {
                long useTime = System.currentTimeMillis() - accelerateStartTime;
                // The logged time is recomputed here and can differ by a few milliseconds from the
                // useTime sent to tracking.
                LogUtil.p("accelerateLoginPage onTokenFailed vendor=" + vendorName + ", ret=" + json + ", useTime=" + (System.currentTimeMillis() - accelerateStartTime));
                OneKeyLoginTrackTask.handleAccelerateResultTrack(getTrackVendorName(vendorName), json, useTime);
                // Status -2 marks a passed environment check followed by a failed pre-fetch.
                notifyOneKeyLoginEnvListener(-2, tokenRet);
            }
        });
    }

    /**
     * Maps the three known carrier codes to Chinese display names for tracking. Any other value
     * passes through unchanged, so "CTCC" is translated while "XYZ" stays "XYZ".
     */
    private String getTrackVendorName(String vendor) {
        String name;
        switch (vendor) {
            case "CMCC":
                name = "中国移动";
                break;
            case "CTCC":
                name = "中国电信";
                break;
            case "CUCC":
                name = "中国联通";
                break;
            default:
                name = vendor;
                break;
        }
        return name;
    }

    /**
     * 一键登录
     */
    public void startLogin(OnOneKeyLoginResultListener onOneKeyLoginResultListener) {
        // Delegates with the default 5000 ms timeout.
        startLogin(TIME_OUT, onOneKeyLoginResultListener);
    }

    /**
     * 一键登录
     *
     * @param timeOut 时间限制，单位毫秒，默认5000ms
     */
    public void startLogin(int timeOut, OnOneKeyLoginResultListener onOneKeyLoginResultListener) {
        // Without initSdk the login request is logged and dropped, and the result listener is
        // never called.
        if (phoneNumberAuthHelper == null) {
            LogUtil.e("一键登录SDK未初始化，请先调用initSdk接口");
            return;
        }
        // Set before any helper call so that the page-shown and token callbacks are routed to the
        // result listener.
        this.setActionStatus(STATUS_LOGIN);
        if (timeOut <= 0) {
            timeOut = TIME_OUT;
        }
        LogUtil.p("startLogin timeOut=" + timeOut);
        // Replaces any earlier result listener, so only the latest caller is notified.
        this.onOneKeyLoginResultListener = onOneKeyLoginResultListener;
        // Lets checkbox, login-button and privacy-link clicks feed persistence and tracking.
        phoneNumberAuthHelper.setUIClickListener(uiControlClickListener);
        //移除之前所有自定义授权页面dom
        phoneNumberAuthHelper.removeAuthRegisterXmlConfig();
        phoneNumberAuthHelper.removeAuthRegisterViewConfig();
        phoneNumberAuthHelper.expandAuthPageCheckedScope(true);
        // The config is rebuilt on every login, so the current orientation and the saved checkbox
        // state are always applied.
        buildLoginDialog(activity);
        // Asynchronous: code 600001 reports that the page is shown, and the final token or error
        // arrives later through tokenResultListener.
        phoneNumberAuthHelper.getLoginToken(activity, timeOut);
    }

    /**
     * Works out the dialog size in dp, then sends the whole auth page look to the helper. Tablets
     * take width from screen width and height from width. Phones in landscape take height from
     * screen height and width from height. Phones in portrait get a square dialog.
     */
    private void buildLoginDialog(Activity activity) {
        UIConfig uiConfig = new UIConfigRevision(activity);
        boolean isLandscape = ScreenUtil.getInstance().isScreenLandscapePreSet(activity);
        boolean isTablet = DeviceUtils.INSTANCE.isTablet();
        int screenWidth = ConvertUtils.px2dp(DimensionUtil.getPhoneWidthPixels(activity));
        int screenHeight = ConvertUtils.px2dp(DimensionUtil.getPhoneHeightPixels(activity));
        int dialogHeight;
        int dialogWidth;
        if (isTablet) {
            dialogWidth = (int) (uiConfig.widthMulTablet * screenWidth);
            dialogHeight = (int) (uiConfig.heightMulTablet * dialogWidth);
        } else {
            if (isLandscape) {
                // On short landscape screens a fixed 0.9 factor is used, for example screenHeight
                // 300 gives a dialogHeight of 270, and width then follows from widthMulLandscape.
                if (screenHeight <= 345) {
                    dialogHeight = (int) (0.9f * screenHeight);
                } else {
                    dialogHeight = (int) (uiConfig.heightMulLandscape * screenHeight);
                }
                dialogWidth = (int) (uiConfig.widthMulLandscape * dialogHeight);
            } else {
                // On narrow portrait screens a fixed 0.95 factor is used, for example screenWidth
                // 320 gives 304. Note that the wider branch uses heightMulPortrait as the width
                // multiplier.
                if (screenWidth <= 345) {
                    dialogWidth = (int) (0.95f * screenWidth);
                } else {
                    dialogWidth = (int) (uiConfig.heightMulPortrait * screenWidth);
                }
                // The portrait phone dialog is square, so 304 wide means 304 high.
                dialogHeight = dialogWidth;
            }
        }
        LogUtil.d("isTablet = " + isTablet);
        LogUtil.d("isLandscape = " + isLandscape);
        LogUtil.d("dialogHeight = " + dialogHeight);
        LogUtil.d("dialogWidth = " + dialogWidth);
        String pageBgDrawableName;
        // Tablets always use the portrait background, whatever their orientation.
        if (isTablet || !isLandscape) {
            pageBgDrawableName = uiConfig.pageBgPathPortrait;
        } else {
            pageBgDrawableName = uiConfig.pageBgPathLandscape;
        }
        // The background image is looked up by its resource name and wrapped in a
        // RoundedBitmapDrawable, so its corners match the configured radius.
        Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(),
                ResourceUtils.getDrawableIdByName(activity, pageBgDrawableName));
        RoundedBitmapDrawable bgDrawable = RoundedBitmapDrawableFactory.create(activity.getResources(), bitmap);
        bgDrawable.setCornerRadius(uiConfig.pageBgCornerRadius);
        // Number, slogan, button and privacy offsets each add dialogHeight / 2, so the config
        // values act as offsets from the dialog's vertical middle. With dialogHeight 304 and an
        // offset of -40, for example, the element lands at 112. The switch-account offset is set
        // from the bottom and gets no such shift. The login button's width equals the dialog
        // width, and the checkbox starts in the saved privacy state.
        phoneNumberAuthHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                //导航栏
                .setNavHidden(true)
                .setNavReturnHidden(true)
                //手机号码
                .setNumberSizeDp(uiConfig.phoneNumberTextSizeDp)
                .setNumberColor(uiConfig.phoneNumberColor)
                .setNumberLayoutGravity(Gravity.CENTER_HORIZONTAL)
                .setNumFieldOffsetY(uiConfig.phoneNumberOffsetY + dialogHeight / 2)
                // 品牌slogan
                .setSloganTextSizeDp(uiConfig.sloganTextSizeDp)
                .setSloganTextColor(uiConfig.sloganColor)
                .setSloganOffsetY((isLandscape ? uiConfig.sloganOffsetYLandscape : uiConfig.sloganOffsetYPortrait) + dialogHeight / 2)
                //登录按钮样式
                .setLogBtnHeight(uiConfig.loginBtnHeight)
                .setLogBtnTextSizeDp(uiConfig.loginBtnTextSizeDp)
                .setLogBtnWidth(dialogWidth)
                .setLogBtnTextColor(uiConfig.loginBtnTextColor)
                .setLogBtnBackgroundPath(uiConfig.loginBtnBgDrawableName)
                .setLogBtnLayoutGravity(Gravity.CENTER_HORIZONTAL)
                .setLogBtnMarginLeftAndRight(isLandscape ? uiConfig.loginBtnLeftRightMarginLandscape : uiConfig.loginBtnLeftRightMarginPortrait)
                .setLogBtnOffsetY((isLandscape ? uiConfig.loginBtnOffsetYLandscape : uiConfig.loginBtnOffsetYPortrait) + dialogHeight / 2)
                .setLogBtnText(activity.getResources().getString(ResourceUtil.getStringId(activity, uiConfig.loginBtnTextResStringName)))
                //切换账号
                .setSwitchAccHidden(false)
                .setSwitchAccTextSizeDp(uiConfig.switchTextSizeDp)
                .setSwitchAccTextColor(uiConfig.switchColor)
                .setSwitchAccText(activity.getResources().getString(ResourceUtil.getStringId(activity, uiConfig.switchTextResStringName)))
                .setSwitchOffsetY_B(isLandscape ? uiConfig.switchOffsetYLandscape : uiConfig.switchOffsetYPortrait)
                //勾选框
                .setPrivacyTextSizeDp(isLandscape ? uiConfig.privacyTextSizeDpLandscape : uiConfig.privacyTextSizeDpPortrait)
                .setPrivacyOffsetY(dialogHeight / 2 + (isLandscape ? uiConfig.privacyOffsetYLandscape : uiConfig.privacyOffsetYPortrait))
                .setPrivacyState(getPrivacyState())
                .setCheckboxHidden(false)
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                .setCheckedImgPath(uiConfig.privacyCheckedImgPath)
                .setUncheckedImgPath(uiConfig.privacyUncheckImgPath)
                //协议栏
                .setProtocolGravity(Gravity.CENTER)
                .setAppPrivacyColor(uiConfig.privacyContentColor, uiConfig.privacyUrlColor)
                .setAppPrivacyOne(activity.getResources().getString(ResourceUtil.getStringId(activity, uiConfig.privacyOneResStringName)), uiConfig.privacyPolicyUrl)
                .setPrivacyEnd(activity.getResources().getString(ResourceUtil.getStringId(activity, uiConfig.privacyEndResStringName)))
                // 自定义授权页未勾选协议提示弹窗是否展示
                .setPrivacyAlertIsNeedShow(true) // 弹窗是否需要显示
                // 自定义授权页未勾选协议提示弹窗是否自动拉起授权页
                .setPrivacyAlertIsNeedAutoLogin(true)
                .setPrivacyAlertWidth(350)
                .setPrivacyAlertHeight(200)
                .setPrivacyAlertCornerRadiusArray(new int[]{4, 4, 4, 4})
                .setPrivacyAlertAlignment(Gravity.CENTER)
                .setPrivacyAlertContentAlignment(Gravity.CENTER)
                .setPrivacyAlertContentColor(Color.BLUE)
                .setPrivacyAlertBtnBackgroundImgDrawable(activity.getDrawable(ResourceUtil.getDrawableId(activity, "bt_shape_button_strong")))
                .setPrivacyAlertBtnTextColor(activity.getResources().getColor(ResourceUtil.getColorId(activity, "bt_base_button_text")))
                .setDialogBottom(false)//弹窗位置设置
                .setDialogWidth(dialogWidth) //弹窗宽度
                .setDialogHeight(dialogHeight)  //弹窗高度
                // 授权页
                .setScreenOrientation(activity.getRequestedOrientation())
                .setPageBackgroundDrawable(bgDrawable)
                .setNavColor(Color.TRANSPARENT)
                .setStatusBarColor(Color.TRANSPARENT)
                .create());
    }

    /**
     * Handles clicks on the auth page. An empty payload is ignored completely. Otherwise isChecked
     * is read from the JSON, and any parse failure or missing key leaves it false.
     */
    private final AuthUIControlClickListener uiControlClickListener = new AuthUIControlClickListener() {
        @Override
        public void onClick(String code, Context context, String jsonObj) {
            if (!TextUtils.isEmpty(jsonObj)) {
                LogUtil.d("一键登录UI点击监听:" + jsonObj);
                boolean isChecked = false;
                try {
                    // If "isChecked" is absent, get returns null and getAsBoolean throws. The
                    // empty catch then leaves isChecked false.
                    JsonObject jsonObject = new JsonParser().parse(jsonObj).getAsJsonObject();
                    JsonElement objectElement = jsonObject.get("isChecked");
                    isChecked = objectElement.getAsBoolean();
                } catch (Throwable e) {
                }
                switch (code) {
                    case "700000":
                        //点击返回
                        LogUtil.d("点击返回，用户取消免密登录 " + jsonObj);
                        break;
                    case "700001":
                        //切换其他账号
                        LogUtil.d("点击切换按钮，用户取消免密登录 " + jsonObj);
                        break;
                    case "700002":
                        //点击登录按钮事件
                        LogUtil.d("点击登录按钮事件");
                        // The login duration starts only when the box is checked, so tracked login
                        // time counts from a click that can actually go ahead.
                        if (isChecked) {
                            loginStartTime = System.currentTimeMillis();
                        }
                        break;
                    case "700003":
                        //点击check box事件
                        LogUtil.d("点击check box事件 " + jsonObj);
                        // Saves the new checkbox state, so the next buildLoginDialog shows it
                        // preselected through getPrivacyState.
                        setPrivacyState(isChecked);
                        break;
                    case "700004":
                        //点击协议富文本文字事件
                        LogUtil.d("点击协议富文本文字事件");
                        // Passes the raw payload on so the clicked URL can be checked for privacy
                        // policy tracking.
                        handlePrivacyOnClick(jsonObj);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    //获取一键登录token回调监听
    private final TokenResultListener tokenResultListener = new TokenResultListener() {
        // Success and failure share one handler, because routing depends on the returned code and
        // actionStatus, not on which callback fired.
        @Override
        public void onTokenSuccess(String ret) {
            LogUtil.p("TokenResultListener onTokenSuccess: " + ret);
            handleTokenResult(ret);
        }

        @Override
        public void onTokenFailed(String ret) {
            LogUtil.p("TokenResultListener onTokenFailed: " + ret);
            handleTokenResult(ret);
        }
    };

    /**
     * Writes to the shared preferences file through the application context held by
     * ContextBaseUtil.
     */
    private void setPrivacyState(boolean isChecked) {
        SharedPreferencesUtil.setBoolean(
                ContextBaseUtil.getInstance().getContext(),
                SP_FILE_NAME,
                SP_KEY_PRIVACY_STATE,
                isChecked
        );
    }

    /**
     * Read while building each login dialog to set the checkbox's starting state.
     */
    private boolean getPrivacyState() {
        return SharedPreferencesUtil.getBoolean(
                ContextBaseUtil.getInstance().getContext(),
                SP_FILE_NAME,
                SP_KEY_PRIVACY_STATE
        );
    }

    /**
     * Tracks a click only when the clicked URL starts with the configured privacy policy URL. If
     * parsing fails, clickResult stays null and nothing is tracked.
     */
    private void handlePrivacyOnClick(String jsonObj) {
        OneKeyPrivacyClickResult clickResult = null;
        try {
            clickResult = new Gson().fromJson(jsonObj, OneKeyPrivacyClickResult.class);
        } catch (Exception e) {
            LogUtil.e("OneKeyPrivacyClickResult fromJson exception: " + e.getMessage());
        }
        // The reference URL is read from the string resource bt_policy_privacy_url.
        String urlPrivacyPolicy = activity.getResources().getString(ResourceUtil.getStringId(activity, "bt_policy_privacy_url"));
        if (clickResult != null) {
            String url = clickResult.getUrl();
            // A prefix match, so a privacy URL with extra query text still counts.
            if (url.startsWith(urlPrivacyPolicy)) {
                //用户点击隐私政策事件
                OneKeyLoginTrackTask.trackEvent(EventId.ONE_KEY_CLICK_PRIVACY, true);
            }
        }
    }

    /**
     * The central router for every helper callback. The loading indicators are hidden first, then
     * the JSON is parsed into TokenRet and the code, together with actionStatus, picks the
     * outcome.
     */
    private void handleTokenResult(String ret) {
        dismissLoadingDialog();
        TokenRet tokenRet = null;
        try {
            tokenRet = new Gson().fromJson(ret, TokenRet.class);
        } catch (Exception e) {
            LogUtil.e("TokenRet JSON.parseObject exception: " + e.getMessage());
        }
        // An unparsable payload fails the current operation: a check reports status -1 and a login
        // reports status -1 with no code or token.
        if (tokenRet == null) {
            if (this.getActionStatus().equals(STATUS_CHECK)) {
                OneKeyLoginTrackTask.handleCheckResultTrack(null, EventId.ONE_KEY_CHECK_FAILED, System.currentTimeMillis() - checkEnvStartTime);
                notifyOneKeyLoginEnvListener(-1, null);
            } else if (this.getActionStatus().equals(STATUS_LOGIN)) {
                notifyOneKeyLoginResultListener(null);
            }
            return;
        }
        switch (tokenRet.getCode()) {
            // Only the dialog-shown hook fires. The status stays LOGIN, so the later token
            // callback can still complete the login.
            case "600001":
                //唤起授权页成功
                if (onOneKeyLoginResultListener != null) {
                    onOneKeyLoginResultListener.onShowDialog();
                }
                LogUtil.p("唤起授权页成功");
                break;
            case "700001":
            case "700000":
            case "600021":
            case "600002":
            case "600000":
                // These codes go straight to the result listener, which ignores them unless a
                // login is in progress.
                notifyOneKeyLoginResultListener(tokenRet);
                break;
            // Only tracks and shows a toast. The status stays LOGIN and the result listener is not
            // called here, so a later callback can still finish this login.
            case "600011":
                //一键登录失败，获取token失败
                LogUtil.p("一键登录失败，获取token失败");
                hasOneKeyLoginFailed = 1;
                // Uses the helper's current carrier name when the result carries no vendor.
                String vendor = tokenRet.getVendorName() == null ? phoneNumberAuthHelper.getCurrentCarrierName() : tokenRet.getVendorName();
                OneKeyLoginTrackTask.handleLoginResultTrack(EventId.ONE_KEY_LOGIN_TOKEN_FAILED, tokenRet, System.currentTimeMillis() - loginStartTime, getTrackVendorName(vendor), hasOneKeyLoginFailed);
                ToastUtil.showMessageForLong(activity.getResources().getString(ResourceUtil.getStringId(activity, "bt_one_key_login_failed_tips")));
                break;
            case "600012":
                // Reported as status -2 to the environment listener, and has no effect unless a
                // check is in progress.
                notifyOneKeyLoginEnvListener(-2, tokenRet);
                break;
            case "600024":
                // The check succeeded. The environment listener is notified later, from the
                // pre-fetch callbacks in startAccelerateLogin.
                OneKeyLoginTrackTask.handleCheckResultTrack(tokenRet, EventId.ONE_KEY_CHECK_SUCCESS, System.currentTimeMillis() - checkEnvStartTime);
                //环境检测成功，开始预取号
                startAccelerateLogin(tokenRet);
                break;
            case "600004":
            case "600017":
            case "600014":
            case "600013":
            case "600009":
            case "600008":
            case "600007":
            case "600005":
            case "600015":
            case "600010":
            case "600023":
            case "600025":
            case "600026":
            default:
                // Every listed code and any unlisted one ends up here. A check fails with status
                // -1, and a login gets the result as it stands.
                if (this.getActionStatus().equals(STATUS_CHECK)) {
                    OneKeyLoginTrackTask.handleCheckResultTrack(tokenRet, EventId.ONE_KEY_CHECK_FAILED, System.currentTimeMillis() - checkEnvStartTime);
                    notifyOneKeyLoginEnvListener(-1, tokenRet);
                } else if (this.getActionStatus().equals(STATUS_LOGIN)) {
                    notifyOneKeyLoginResultListener(tokenRet);
                }
                break;
        }
    }

    /**
     * Delivers only while the status is CHECK, and resets it to NONE first, so any later
     * notification for the same check is dropped. Status 0 means the pre-fetch succeeded, -1 that
     * the check failed, and -2 that the pre-fetch failed or code 600012 came back.
     */
    private void notifyOneKeyLoginEnvListener(int statusCode, TokenRet tokenRet) {
        if (this.getActionStatus().equals(STATUS_CHECK)) {
            this.setActionStatus(STATUS_NONE);
            OneKeyLoginEnv loginEnv = new OneKeyLoginEnv();
            if (tokenRet != null) {
                // The helper's string code is stored as an integer, and stays unset when there is
                // no TokenRet.
                loginEnv.setCode(Integer.parseInt(tokenRet.getCode()));
            }
            loginEnv.setStatusCode(statusCode);
            LogUtil.p(loginEnv.toString());
            // The listener and the debug-only toast run on the main thread, because helper
            // callbacks may arrive on other threads.
            ThreadProxy.getInstance().runOnMainThread(() -> {
                if (DebugUtil.getInstance().isLogFlag()) {
                    ToastUtil.showMessageForShort(loginEnv.toString());
                }
                if (onOneKeyLoginEnvListener != null) {
                    onOneKeyLoginEnvListener.onCheckOneKeyLoginEnv(loginEnv);
                }
            });
        }
    }


    /**
     * Delivers only while the status is LOGIN. The status code is 0 only when a non-empty token
     * came back; a null TokenRet or an empty token gives -1.
     */
    private void notifyOneKeyLoginResultListener(TokenRet tokenRet) {
        if (this.getActionStatus().equals(STATUS_LOGIN)) {
            OneKeyLoginResult loginResult = new OneKeyLoginResult();
            if (tokenRet != null) {
                loginResult.setCode(Integer.parseInt(tokenRet.getCode()));
                loginResult.setLoginToken(tokenRet.getToken());
                loginResult.setStatusCode(TextUtils.isEmpty(tokenRet.getToken()) ? -1 : 0);
            } else {
                loginResult.setStatusCode(-1);
            }
            LogUtil.p(loginResult.toString());
            // Reset before the page is closed and the listener runs, so no other callback can
            // deliver a second result.
            this.setActionStatus(STATUS_NONE);
            if (DebugUtil.getInstance().isLogFlag()) {
                ToastUtil.showMessageForShort(loginResult.toString());
            }
            // Every delivered result closes the auth page and any loading indicator.
            dismissOneKeyLoginDialog();
            if (onOneKeyLoginResultListener != null) {
                onOneKeyLoginResultListener.onOneKeyLoginResult(loginResult);
            }
            // A success is tracked with the time since the checked login click. Every non-zero
            // result, whatever its code, is tracked as a switch to another account.
            if (loginResult.getStatusCode() == 0) {
                OneKeyLoginTrackTask.handleLoginResultTrack(EventId.ONE_KEY_LOGIN_TOKEN_SUCCESS, tokenRet, System.currentTimeMillis() - loginStartTime, "", hasOneKeyLoginFailed);
            } else {
                //一键登录切换其他账号
                NativeLoginTrackHelper.switchAccount("一键登录页面");
            }
        }
    }

    /**
     * Creates the SDK dialog lazily, on the main thread, for the current Activity, and reuses it
     * afterwards.
     */
    private void showLoadingDialog() {
        ThreadProxy.getInstance().runOnMainThread(() -> {
            if (loadingDialog == null) {
                loadingDialog = new SDKDialog(activity);
            }
            loadingDialog.showDialog("");
        });
    }

    /**
     * Receives each environment check result once, on the main thread.
     */
    public interface OnOneKeyLoginEnvListener {
        void onCheckOneKeyLoginEnv(OneKeyLoginEnv loginEnv);
    }

    /**
     * onShowDialog fires when the auth page appears, and onOneKeyLoginResult fires once per login
     * with its status and token.
     */
    public interface OnOneKeyLoginResultListener {
        void onOneKeyLoginResult(OneKeyLoginResult loginResult);

        void onShowDialog();
    }

    /**
     * 关闭授权页
     */
    public void dismissOneKeyLoginDialog() {
        // Hides both loading indicators, then closes the helper's page on the main thread. Calling
        // it before initSdk does nothing harmful, because the helper is null-checked.
        dismissLoadingDialog();
        ThreadProxy.getInstance().runOnMainThread(() -> {
            if (phoneNumberAuthHelper != null) {
                phoneNumberAuthHelper.quitLoginPage();
            }
        });
    }

    /**
     * Handles both this class's SDKDialog and the helper's own loading view, and runs at the start
     * of every token callback.
     */
    public void dismissLoadingDialog() {
        ThreadProxy.getInstance().runOnMainThread(() -> {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                LogUtil.p("dismissLoadingDialog btLoaDing");
                loadingDialog.dismiss();
            }
            if (phoneNumberAuthHelper != null) {
                LogUtil.p("dismissLoadingDialog auth sdk loading");
                phoneNumberAuthHelper.hideLoginLoading();
            }
        });
    }
}
