/*
 * The single facade the game calls instead of any channel API. It forwards activity lifecycle and
 * key callbacks, drives login, pay, exit and role reports, answers session and configuration
 * queries, and opens channel pages. Asynchronous operations are void and report through listeners
 * rather than return values.
 */
package com.garvobex.onesdk.frame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;

import com.garvobex.logan.sdk.listener.BtLoganGlobalListener;
import com.garvobex.onesdk.frame.eneity.sdk.GameRoleInfo;
import com.garvobex.onesdk.frame.eneity.sdk.SDKPaymentInfo;
import com.garvobex.onesdk.frame.listener.OnGuestUpgradeListener;
import com.garvobex.onesdk.frame.listener.OnRealNameAuthListener;
import com.garvobex.onesdk.frame.listener.TapTapListener;

/**
 * Everything the game can ask of the SDK: lifecycle, login, pay, exit, role reports, queries, web
 * pages and the channel's own features.
 */
public interface IBtOneSdkAllManager {

    /**
     * Lifecycle callbacks, each to be called from the game activity's matching override and given
     * that activity.
     */
    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onNewIntent(Activity activity, Intent intent);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void onWindowFocusChanged(Activity activity, boolean hasFocus);

    void onBackPressed(Activity activity);

    /**
     * Takes the context the game activity receives in attachBaseContext, which the platform calls
     * before onCreate.
     */
    void attachBaseContext(Context context);

    void onConfigurationChanged(Configuration newConfig);

    /**
     * The key callbacks return whether the event was consumed, as the Activity methods they mirror
     * do.
     */
    boolean onKeyUp(int keyCode, KeyEvent event);

    boolean onKeyDown(int keyCode, KeyEvent event);

    void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig);

    void sdkDestroy();

    /**
     * Exit, login, logout and pay return nothing; their outcome arrives asynchronously through
     * listeners.
     */
    void sdkExit();

    void sdkLogin();

    void sdkLogout();

    void sdkPay(SDKPaymentInfo paymentInfo, GameRoleInfo roleInfo);

    void createRole(GameRoleInfo roleInfo);

    void enterGame(GameRoleInfo roleInfo);

    void upgradRole(GameRoleInfo roleInfo);

    void setZoneId(String zoneId);

    void setGuestUpgradeListener(OnGuestUpgradeListener listener);

    void setRealNameAuthListener(OnRealNameAuthListener listener);

    boolean getUserRealNameStatus();

    boolean getGovAuthStatus();

    String getSensorProperties();

    boolean isShowUserCenterButton();

    String getProtocolName();

    String getPrivacyName();

    String getAppCode();

    long getChannelId();

    String getCurrentUserId();

    int getUserType();

    boolean isValidZcToken();

    String getZcToken();

    String getSDKVersionName();

    void showUserCenter();

    void showBBSpage();

    void showWebBrowser(Activity activity, String url, boolean isPortrait);

    void showProtocolView();

    void showPrivacyView();

    boolean joinQQGroup(String key, boolean needToJoin);

    void openBrowserV2(String url, boolean useBrowser, boolean hideNavBar);

    void openIntelligentCustomer();

    void openQrcodeScan();

    void generateQrcode();

    boolean isSupportTapTap();

    void openReviewInTapTap(String appId);

    void updateFromTapTap();

    void registerTapTapUpdateListener(TapTapListener listener);

    /**
     * Guest upgrade and real-name authentication each have a goto action, an isShow query and a
     * listener setter declared here.
     */
    void gotoGuestUpgradeAccount();

    boolean isShowGuestUpgradeAccount();

    void gotoRealNameAuth();

    boolean isShowRealNameAuth();

    void showToolFloat(Activity activity);

    void removeToolFloat(Activity activity);

    /**
     * Uploads today's SDK log; the result (0 and the upload id, or a failure) goes to the listener.
     */
    void uploadLog(Activity activity, boolean showResultMsg, BtLoganGlobalListener listener);
}
