/*
 * A singleton facade between the game and the SDK. Lifecycle callbacks and feature calls are
 * forwarded to a single BtSdkBusiness, which init builds as a JalsaniaSDKManager. Policy names and
 * pages, app code and channel id, the zc token, tracking properties, browser opening and log
 * upload bypass the business and work whenever ContextBaseUtil holds a context or activity. init
 * runs in a fixed order: register the activity, notify plug-ins over OnePluginBus, tear down any
 * previous business, create the new one, then finish init when the splash closes.
 */
package com.garvobex.onesdk.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.garvobex.logan.sdk.listener.BtLoganGlobalListener;
import com.garvobex.onesdk.common.constants.ManifestKey;
import com.garvobex.onesdk.common.utils.BtParamUtil;
import com.garvobex.onesdk.common.utils.ContextUtil;
import com.garvobex.onesdk.common.utils.EnvUtil;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.common.utils.ManifestUtil;
import com.garvobex.onesdk.domain.happysugar.R;
import com.garvobex.onesdk.event.launch.OneSDKWillInitEvent;
import com.garvobex.onesdk.frame.BtSdkBusiness;
import com.garvobex.onesdk.frame.IBtOneSdkAllManager;
import com.garvobex.onesdk.frame.ZCTokenHelper;
import com.garvobex.onesdk.frame.activity.BrowserActivity;
import com.garvobex.onesdk.frame.browser.BrowserBuilder;
import com.garvobex.onesdk.frame.browser.BrowserHelper;
import com.garvobex.onesdk.frame.eneity.sdk.GameRoleInfo;
import com.garvobex.onesdk.frame.eneity.sdk.SDKInitInfo;
import com.garvobex.onesdk.frame.eneity.sdk.SDKPaymentInfo;
import com.garvobex.onesdk.frame.listener.OnGuestUpgradeListener;
import com.garvobex.onesdk.frame.listener.OnRealNameAuthListener;
import com.garvobex.onesdk.frame.listener.OnSDKListener;
import com.garvobex.onesdk.frame.listener.TapTapListener;
import com.garvobex.onesdk.frame.ui.splash.SplashView;
import com.garvobex.onesdk.frame.logan.LoganHelper;
import com.garvobex.onesdk.frame.utils.MultiWindowSingleton;
import com.garvobex.onesdk.frame.utils.PolicyUtil;
import com.garvobex.onesdk.manager.operation.JalsaniaSDKManager;
import com.garvobex.onesdk.oneplugin.bus.OnePluginBus;
import com.garvobex.sdk.base.util.ContextBaseUtil;
import com.garvobex.sensor.analytics.SensorsDataAPI;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.Map;

/**
 * The SDK entry the game calls. It answers from the start (the game calls attachBaseContext
 * before sdkInit); the channel business exists from sdkInit to sdkDestroy, and calls that need it
 * do nothing, or answer false or empty, outside that time.
 */
public class BtOneSDKManager implements IBtOneSdkAllManager {

    /**
     * volatile so that the double-checked creation in getInstance publishes a fully built object
     * to other threads.
     */
    private static volatile BtOneSDKManager instance;
    /**
     * Null before sdkInit and after sdkDestroy. While it is null, each forwarding method does
     * nothing or returns false, -1 or an empty string.
     */
    private BtSdkBusiness business;

    /**
     * The first null check skips the lock once the instance exists; the second stops two threads
     * that both saw null from creating two instances.
     */
    public static BtOneSDKManager getInstance() {
        if (instance == null) {
            synchronized (BtOneSDKManager.class) {
                if (instance == null) {
                    instance = new BtOneSDKManager();
                }
            }
        }
        return instance;
    }

    private BtOneSDKManager() {
    }

    /**
     * Makes the game activity the SDK's activity, tells the plug-ins, and starts the channel.
     */
    public static void sdkInit(SDKInitInfo info, OnSDKListener listener) {
        getInstance().init(info, listener);
    }

    /**
     * synchronized so that two sdkInit calls cannot interleave and leave two businesses alive.
     */
    private synchronized void init(SDKInitInfo info, OnSDKListener listener) {
        // Both context holders are set before the plug-in event is posted, so subscribers and
        // later calls such as showProtocolView find the activity.
        Activity activity = info.getmCtx();
        ContextBaseUtil.getInstance().setActivity(activity);
        ContextUtil.getInstance().setActivity(activity);
        // Plug-ins hear of the init before the old business is destroyed; if OnePluginBus.init has
        // not run yet, this event reaches nobody.
        OnePluginBus.INSTANCE.post(new OneSDKWillInitEvent(activity));
        // A repeated sdkInit tears down the previous business here, so its sdkDestroy runs before
        // the new business exists.
        sdkDestroy();
        // Kept in a local so the splash callback finishes init on this business even if a later
        // sdkInit or sdkDestroy has replaced or cleared the field by then.
        BtSdkBusiness newBusiness = new JalsaniaSDKManager(activity);
        // The field is set before the splash closes, so calls made while the splash is showing
        // already reach a business whose sdkInited has not yet run.
        business = newBusiness;
        // the splash images of assets/garvobex/ show over the game first; init goes on when they close
        SplashView.getInstance().showView(activity, () -> newBusiness.sdkInited(info, listener));
    }

    @Override
    public void sdkDestroy() {
        // The field is cleared before the old business's sdkDestroy runs, so any call that
        // re-enters this manager during teardown finds no business.
        BtSdkBusiness current = business;
        business = null;
        if (current != null) {
            current.sdkDestroy();
        }
    }

    @Override
    public void onStart(Activity activity) {
        if (business != null) {
            business.onStart(activity);
        }
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
        if (business != null) {
            business.onResume(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (business != null) {
            business.onPause(activity);
        }
    }

    @Override
    public void onStop(Activity activity) {
        if (business != null) {
            business.onStop(activity);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        if (business != null) {
            business.onDestroy(activity);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (business != null) {
            business.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (business != null) {
            business.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        if (business != null) {
            business.onWindowFocusChanged(activity, hasFocus);
        }
    }

    @Override
    public void onBackPressed(Activity activity) {
        if (business != null) {
            business.onBackPressed(activity);
        }
    }

    @Override
    public void attachBaseContext(Context context) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (business != null) {
            business.onConfigurationChanged(newConfig);
        }
    }

    /**
     * The SDK consumes no key, so the game always receives it.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        // Stored globally instead of forwarded, so any SDK code can read it through
        // MultiWindowSingleton; the business is not told.
        MultiWindowSingleton.setInMultiWindow(isInMultiWindowMode);
    }

    @Override
    public void sdkExit() {
        if (business != null) {
            business.sdkExit();
        }
    }

    @Override
    public void sdkLogin() {
        if (business != null) {
            business.sdkLogin();
        }
    }

    @Override
    public void sdkLogout() {
        if (business != null) {
            business.sdkLogout();
        }
    }

    @Override
    public void sdkPay(SDKPaymentInfo paymentInfo, GameRoleInfo roleInfo) {
        if (business != null) {
            business.sdkPay(paymentInfo, roleInfo);
        } else {
            // Unlike the other forwarding calls, a payment made before init is logged as an error;
            // no listener is called here.
            LogUtil.e("sdkPay before sdkInit");
        }
    }

    @Override
    public void createRole(GameRoleInfo roleInfo) {
        if (business != null) {
            business.createRole(roleInfo);
        }
    }

    @Override
    public void enterGame(GameRoleInfo roleInfo) {
        if (business != null) {
            business.enterGame(roleInfo);
        }
    }

    @Override
    public void upgradRole(GameRoleInfo roleInfo) {
        if (business != null) {
            business.upgradRole(roleInfo);
        }
    }

    @Override
    public void setZoneId(String zoneId) {
        if (business != null) {
            business.setZoneId(zoneId);
        }
    }

    @Override
    public void setGuestUpgradeListener(OnGuestUpgradeListener listener) {
        if (business != null) {
            business.setGuestUpgradeListener(listener);
        }
    }

    @Override
    public void setRealNameAuthListener(OnRealNameAuthListener listener) {
        if (business != null) {
            business.setRealNameAuthListener(listener);
        }
    }

    @Override
    public boolean getUserRealNameStatus() {
        // Without a business the answer is false, the same as for an unverified user;
        // getGovAuthStatus below behaves the same way.
        return business != null && business.getUserRealNameStatus();
    }

    @Override
    public boolean getGovAuthStatus() {
        return business != null && business.getGovAuthStatus();
    }

    /**
     * The tracking device properties as JSON, "{}" while tracking is not set up.
     */
    @Override
    public String getSensorProperties() {
        SensorsDataAPI sensorsDataAPI = SensorsDataAPI.sharedInstance();
        if (sensorsDataAPI == null) {
            return "{}";
        }
        Map<String, Object> map = sensorsDataAPI.getDeviceInfo();
        return new JSONObject(map).toString();
    }

    @Override
    public boolean isShowUserCenterButton() {
        return business != null && business.isShowUserCenterButton();
    }

    @Override
    public String getProtocolName() {
        return PolicyUtil.getProtocolName();
    }

    @Override
    public String getPrivacyName() {
        return PolicyUtil.getPrivacyName();
    }

    @Override
    public String getAppCode() {
        // Read from the context rather than from the business, so this and getChannelId answer
        // before sdkInit as well.
        return BtParamUtil.getAppCode(ContextBaseUtil.getInstance().getContext());
    }

    @Override
    public long getChannelId() {
        return BtParamUtil.getBtChannelId(ContextBaseUtil.getInstance().getContext());
    }

    @Override
    public String getCurrentUserId() {
        // An empty id means there is no business; getUserType below uses -1 for the same case.
        return business == null ? "" : business.getCurrentUserId();
    }

    @Override
    public int getUserType() {
        return business == null ? -1 : business.getUserType();
    }

    @Override
    public boolean isValidZcToken() {
        // A null token counts as invalid without asking ZCTokenHelper to validate it.
        String zcToken = ZCTokenHelper.INSTANCE.getZcToken();
        return zcToken != null && ZCTokenHelper.INSTANCE.isValidZcToken(zcToken);
    }

    @Override
    public String getZcToken() {
        return ZCTokenHelper.INSTANCE.getZcToken();
    }

    @Override
    public String getSDKVersionName() {
        return business == null ? "" : business.getSDKVersionName();
    }

    @Override
    public void showUserCenter() {
        if (business != null) {
            business.showUserCenter();
        }
    }

    @Override
    public void showBBSpage() {
        if (business != null) {
            business.showBBSpage();
        }
    }

    @Override
    public void showWebBrowser(Activity activity, String url, boolean isPortrait) {
        if (business != null) {
            business.showWebBrowser(activity, url, isPortrait);
        }
    }

    @Override
    public void showProtocolView() {
        // PolicyUtil chooses the page by channel and environment; for example, the game channel in
        // a debug environment opens bt_policy_protocol_url_debug.
        Activity activity = ContextBaseUtil.getInstance().getActivity();
        activity.startActivity(BrowserHelper.getUrlIntent(activity, PolicyUtil.getProtocolUrl()));
    }

    @Override
    public void showPrivacyView() {
        Activity activity = ContextBaseUtil.getInstance().getActivity();
        activity.startActivity(BrowserHelper.getUrlIntent(activity, PolicyUtil.getPrivacyUrl()));
    }

    @Override
    public boolean joinQQGroup(String key, boolean needToJoin) {
        return business != null && business.joinQQGroup(key, needToJoin);
    }

    /**
     * Opens url in the system browser (useBrowser) or in the SDK browser, which hides the
     * navigation bar when hideNavBar is set.
     */
    @Override
    public void openBrowserV2(String url, boolean useBrowser, boolean hideNavBar) {
        // An empty url stops here, so neither browser is ever opened with nothing to load.
        if (TextUtils.isEmpty(url)) {
            LogUtil.e("openBrowserV2 failed, url is empty");
            return;
        }
        Activity activity = ContextBaseUtil.getInstance().getActivity();
        if (useBrowser) {
            // ACTION_VIEW hands the URL to whichever app handles it, and hideNavBar has no effect
            // on this path.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return;
        }
        BrowserBuilder builder = new BrowserBuilder(url);
        builder.setHideBar(hideNavBar);
        Intent intent = new Intent(activity, BrowserActivity.class);
        // BrowserActivity reads its options back from this extra, which the putExtra overload used
        // requires to be Parcelable or Serializable.
        intent.putExtra(BrowserActivity.INTENT_DATA_BUILDER, builder);
        activity.startActivity(intent);
    }

    /**
     * Opens the AI customer service page (meta-data bt_ai_customer_web_url, else the page of the
     * environment) for the current user and zc token in the SDK browser.
     */
    @Override
    public void openIntelligentCustomer() {
        Context context = ContextBaseUtil.getInstance().getContext();
        // The manifest meta-data takes priority over the built-in pages, so a build can point to
        // its own service without changing code.
        String url = ManifestUtil.getMetaData(context, ManifestKey.KEY_AI_CUSTOMER_WEB_URL);
        if (TextUtils.isEmpty(url)) {
            // For example, with no meta-data in a release environment this reads
            // bt_ai_customer_web_url_release.
            url = context.getString(EnvUtil.getInstance().isEnvRelease()
                    ? R.string.bt_ai_customer_web_url_release : R.string.bt_ai_customer_web_url_debug);
        }
        String zcToken = getZcToken();
        try {
            // Joins with & when the address already has a query, otherwise with ?: an address
            // containing ?a=1 gets &zcToken=…&userId=… appended, one without a query gets
            // ?zcToken=…. A null token is sent as an empty value.
            url += (url.contains("?") ? "&" : "?") + "zcToken=" + URLEncoder.encode(zcToken == null ? "" : zcToken, "UTF-8")
                    + "&userId=" + URLEncoder.encode(getCurrentUserId(), "UTF-8");
        } catch (Exception e) {
            // If encoding throws, the += never completes, so the page still opens, but without the
            // token and user id.
            LogUtil.e("openIntelligentCustomer: " + e.getMessage());
        }
        // Always opens in the SDK browser with the navigation bar shown.
        openBrowserV2(url, false, false);
    }

    @Override
    public void openQrcodeScan() {
        if (business != null) {
            business.openQrcodeScan();
        }
    }

    @Override
    public void generateQrcode() {
        if (business != null) {
            business.generateQrcode();
        }
    }

    @Override
    public boolean isSupportTapTap() {
        return business != null && business.isSupportTapTap();
    }

    @Override
    public void openReviewInTapTap(String appId) {
        if (business != null) {
            business.openReviewInTapTap(appId);
        }
    }

    @Override
    public void updateFromTapTap() {
        if (business != null) {
            business.updateFromTapTap();
        }
    }

    @Override
    public void registerTapTapUpdateListener(TapTapListener listener) {
        if (business != null) {
            business.registerTapTapUpdateListener(listener);
        }
    }

    @Override
    public void gotoGuestUpgradeAccount() {
        if (business != null) {
            business.gotoGuestUpgradeAccount();
        }
    }

    @Override
    public boolean isShowGuestUpgradeAccount() {
        return business != null && business.isShowGuestUpgradeAccount();
    }

    @Override
    public void gotoRealNameAuth() {
        if (business != null) {
            business.gotoRealNameAuth();
        }
    }

    @Override
    public boolean isShowRealNameAuth() {
        return business != null && business.isShowRealNameAuth();
    }

    @Override
    public void showToolFloat(Activity activity) {
        if (business != null) {
            business.showToolFloat(activity);
        }
    }

    @Override
    public void removeToolFloat(Activity activity) {
        if (business != null) {
            business.removeToolFloat(activity);
        }
    }

    @Override
    public void uploadLog(Activity activity, boolean showResultMsg, BtLoganGlobalListener listener) {
        // The listener is set before the upload starts, so the result can reach it. The upload
        // also runs without sdkInit, and then sends an empty user id.
        LoganHelper.getInstance().setExternalLoganListener(listener);
        LoganHelper.getInstance().upload(activity, getCurrentUserId(), showResultMsg);
    }
}
