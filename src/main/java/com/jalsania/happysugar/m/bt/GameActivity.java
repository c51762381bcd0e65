/*
 * Connects a Unity game running in UnityPlayerActivity to native services. These are the account,
 * payment and tracking SDK behind BtOneSDKManager, a notice board, questionnaires, sharing,
 * screenshots, image saving and upload, push tags and network monitoring. Each lifecycle, key,
 * permission and result callback is forwarded to BtOneSDKManager and, where relevant, to the other
 * managers. The capitalised public methods are the entry points the game calls. Results come back
 * through listener objects the game hands in; these are kept in fields and invoked by adapter
 * listeners defined at the bottom. SDK initialisation starts in onCreate, and its result is cached
 * until the game registers its own listener through InitSDK.
 */
package com.jalsania.happysugar.m.bt;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.jalsania.notice.NoticeBoardEntity;
import com.jalsania.notice.NoticeBoardItem;
import com.jalsania.notice.NoticeBoardListener;
import com.jalsania.notice.NoticeBoardManager;
import com.jalsania.notice.entity.OpenNoticeParam;
import com.jalsania.notice.entity.RequestNoticeParam;
import com.jalsania.picker.ImagePickerManager;
import com.jalsania.picker.ImgResultListener;
import com.jalsania.questionnaire.QuestionnaireManager;
import com.jalsania.questionnaire.model.SurveyListReq;
import com.jalsania.screenshot.ScreenshotListener;
import com.jalsania.screenshot.ScreenshotWrap;
import com.jalsania.unity.ImagePickerWrap;
import com.jalsania.unity.image.ImageUploadManager;
import com.jalsania.yunwei.netkite.core.QiniuHttpmonitors;
import com.jalsania.yunwei.netkite.qiniu.httpmonitors.been.QiniuPatchData;
import com.jalsania.yunwei.netkite.qiniu.httpmonitors.been.QiniuSocketData;
import com.garvobex.onesdk.common.utils.BtUtil;
import com.garvobex.onesdk.common.utils.EncodeUtil;
import com.garvobex.onesdk.common.utils.ManifestUtil;
import com.garvobex.onesdk.common.utils.SplashUtil;
import com.garvobex.onesdk.frame.IBtOneSdkAllManager;
import com.garvobex.onesdk.frame.eneity.base.Args;
import com.garvobex.onesdk.frame.eneity.sdk.GameRoleInfo;
import com.garvobex.onesdk.frame.eneity.sdk.LoginResultInfo;
import com.garvobex.onesdk.frame.eneity.sdk.SDKInitInfo;
import com.garvobex.onesdk.frame.eneity.sdk.SDKPaymentInfo;
import com.garvobex.onesdk.frame.listener.OnGuestUpgradeListener;
import com.garvobex.onesdk.frame.listener.OnRealNameAuthListener;
import com.garvobex.onesdk.frame.listener.OnSDKListener;
import com.garvobex.onesdk.manager.BtOneSDKManager;
import com.garvobex.onesdk.share.ShareManager;
import com.garvobex.onesdk.track.SaTrackManager;
import com.garvobex.sdk.base.util.NotchCompatUtil;
import com.garvobex.sdk.base.util.ScreenUtil;
import com.garvobex.sdk.base.util.ToastUtil;
import com.garvobex.sdk.game.PermissionHelper;
import com.garvobex.sdk.push.jiguang.JiguangPushManager;
import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Extends UnityPlayerActivity, so the inherited mUnityPlayer hosts the game while each override
 * below adds SDK forwarding around the superclass call.
 */
public class GameActivity extends UnityPlayerActivity {

    /**
     * Sentinel meaning no init result has arrived yet. A real init code equal to -1000 would look
     * the same and would not be replayed.
     */
    int DEFAULT_CODE = -1000;

    /**
     * Filled by sdkListener.onInit only when the result arrives before the game has registered
     * _onSDKListener. OnInitSDKListener replays it once the game's listener is set.
     */
    int _initStatusCode = DEFAULT_CODE;
    String _initDesc;
    /**
     * The game's SDK listener, null until InitSDK has run on the UI thread. While it is null,
     * sdkListener caches init results but drops login, logout, exit and pay events.
     */
    OnSDKListener _onSDKListener;
    CustomQuestionnaireListener _questionnaireListener;
    CustomSaveImageListener _saveImageListener;
    CustomUploadImageListener _uploadImageListener;
    CustomSnapshotListener _snapshotListener;
    CustomNoticeBoardListener _noticeBoardListener;
    CustomShareListener _shareListener;
    NoticeBoardEntity _noticeBoardEntity;

    /**
     * Pending callback for the storage request that uses code 334. onRequestPermissionsResult
     * calls it, and each SaveImage call replaces it, so only the latest save is continued.
     */
    CustomPermissionListener _permissionListener;

    /**
     * Holds the single item handed to NoticeBoardManager.open by NoticeOpen; it is cleared and
     * refilled on every open.
     */
    List<NoticeBoardItem> _noticeBoardList = new ArrayList<>();
    /**
     * Every notice item from the latest request result, flattened across all tabs; rebuilt on each
     * onRequestResult.
     */
    List<NoticeBoardItem> _noticeBoardTotalList = new ArrayList<>();
    /**
     * The list NoticeGetList returns and NoticeOpen searches. The same object is cleared and
     * refilled on each NoticeGetList call, so a reference the caller holds changes in place.
     */
    List<NoticeBoardItem> _noticeBoardFilterList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.v("GameActivity", "GameActivity.OnCreate");

        // Initialised before anything else so the onResume, onPause and onDestroy forwarding below
        // always reaches a set-up manager.
        NoticeBoardManager.INSTANCE.init(GameActivity.this);
        NotchCompatUtil.immersiveDisplayCutout(getWindow());

        // Starts SDK initialisation with sdkListener. The result can arrive before the game calls
        // InitSDK, which is why onInit caches it.
        OnInitSDK();

        // Sends a fixed event with no properties; the null arrays make TrackData skip its pairing
        // loop.
        TrackData("500785", null, null, true);

        // Push setup uses the application's base context rather than the activity, as do all push
        // calls below.
        JiguangPushManager.getInstance().init(getApplication().getBaseContext());
    }

    @Override
    protected void onStart() {
        super.onStart();
        BtOneSDKManager.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        BtOneSDKManager.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        BtOneSDKManager.getInstance().onResume(this);

        NoticeBoardManager.INSTANCE.onResume();

        // Tells the Unity player it has focus on every resume, in addition to what
        // onWindowFocusChanged reports.
        mUnityPlayer.windowFocusChanged(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BtOneSDKManager.getInstance().onPause(this);

        NoticeBoardManager.INSTANCE.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        BtOneSDKManager.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Notice board teardown runs before the SDK's, and the SDK is destroyed before the process
        // is killed.
        NoticeBoardManager.INSTANCE.onDestroy();

        BtOneSDKManager.getInstance().onDestroy(this);

        BtOneSDKManager.getInstance().sdkDestroy();
        // Killing the process here means no app state outlives this activity; a later launch
        // starts from a fresh process.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BtOneSDKManager.getInstance().onActivityResult(this, requestCode, resultCode, data);

        ImagePickerWrap.handlePickerResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        BtOneSDKManager.getInstance().onNewIntent(this, intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        BtOneSDKManager.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);

        // Only the storage code used by requestStoragePermission is handled here. Other codes,
        // such as 333 from requestNotificationsPermission, reach only BtOneSDKManager.
        if (requestCode == 334) {// request storage permission
            // Only the first result is checked, matching the single permission that is requested.
            // A null or empty array counts as a refusal and ends in OnFailed.
            if (grantResults == null || grantResults.length < 1 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                if (_permissionListener != null) {
                    _permissionListener.OnFailed();
                }
                return;
            }

            if (_permissionListener != null) {
                _permissionListener.OnSuccess();
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        BtOneSDKManager.getInstance().onWindowFocusChanged(this, hasFocus);

        // The navigation bar is hidden again each time focus returns, since system dialogs and
        // other windows can bring it back.
        if (hasFocus) {
            ScreenUtil.getInstance().hideNavigationBar(this);
        }
    }

    /**
     * Does not call super, so back does not finish the activity by itself. sdkExit leads to
     * sdkListener.onExit, which destroys the SDK and kills the process when the code is 0.
     */
    @Override
    public void onBackPressed() {
        BtOneSDKManager.getInstance().onBackPressed(this);
        BtOneSDKManager.getInstance().sdkExit();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        BtOneSDKManager.getInstance().attachBaseContext(newBase);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        BtOneSDKManager.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is offered first to an open questionnaire, then to the SDK. Returning true consumes
        // the key, so super never sees it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (QuestionnaireManager.interceptBack(this)) {
                return true;
            }

            if (BtOneSDKManager.getInstance().onKeyUp(keyCode, event)) {
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same order as onKeyUp. Both the press and the release must be intercepted, so that
        // neither half of the back key reaches super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (QuestionnaireManager.receiveBack(this)) {
                return true;
            }

            if (BtOneSDKManager.getInstance().onKeyDown(keyCode, event)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        BtOneSDKManager.getInstance().onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
    }

    /**
     * Registration is posted to the UI thread. OnInitSDKListener may then replay a cached init
     * result there, whichever thread InitSDK was called from.
     */
    public void InitSDK(OnSDKListener onSDKListener, OnGuestUpgradeListener onGuestUpgradeListener, OnRealNameAuthListener onRealNameAuthListener) {
        runOnUiThread(() -> OnInitSDKListener(onSDKListener, onGuestUpgradeListener, onRealNameAuthListener));
    }

    public IBtOneSdkAllManager GetSDKInstance() {
        return BtOneSDKManager.getInstance();
    }

    public void Exit() {
        BtOneSDKManager.getInstance().sdkExit();
    }

    public void Login() {
        BtOneSDKManager.getInstance().sdkLogin();
    }

    public void Logout() {
        BtOneSDKManager.getInstance().sdkLogout();
    }

    public void Destroy() {
        BtOneSDKManager.getInstance().sdkDestroy();
    }

    public void KillProcess(){
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Restarts by relaunching this package's launcher activity in a fresh task and then killing
     * the current process.
     */
    public void RestartApp(){
        Log.d("btCommonWebView", "restartApp: Restarting application");
        String packageName = getPackageName();
        Intent pm = new Intent(Intent.ACTION_MAIN, null);
        pm.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.setPackage(packageName);
        // Queries launcher activities restricted to this package; when several match, the first
        // one returned is used.
        List<ResolveInfo> appList = getPackageManager().queryIntentActivities(pm, 0);
        if (appList.size() > 0) {
            String name = appList.get(0).activityInfo.name;
            Intent homeIntent = new Intent("android.intent.action.MAIN");
            homeIntent.addCategory("android.intent.category.LAUNCHER");
            homeIntent.setClassName(packageName, name);
            // NEW_TASK together with CLEAR_TASK discards the current task, so the relaunched
            // activity starts alone in a new one.
            homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(homeIntent);
            // The launch is already queued with the system before the kill. System.exit only runs
            // if killProcess returns.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        } else {
            // With no launcher activity nothing is started and the process keeps running.
            Log.e("btCommonWebView", "No launcher activity found for package: " + packageName);
        }
    }

    /**
     * Returns -1 when the user has no real-name record, 1 when real name is set but the
     * anti-addiction check has not passed, and 0 when both pass.
     */
    public int IsRealNameOK() {
        if (BtOneSDKManager.getInstance().getUserRealNameStatus()) {//xxx用户实名情况
            if (BtOneSDKManager.getInstance().getGovAuthStatus()) {//xxx用户防沉迷校验实名情况
                return 0;
            }
            return 1;
        }
        return -1;
    }

    /**
     * Reports the role to the SDK as created and then as entered, so a new role needs no separate
     * EnterGame call.
     */
    public void CreateRole(String roleId, String roleName, int roleLevel, String serverId, String serverName, long roleCTime, String vipLevel, String lastLoginTime, long roleGender) {
        GameRoleInfo game = GetGameRole(roleId, roleName, roleLevel, serverId, serverName, roleCTime, vipLevel, lastLoginTime, roleGender);
        BtOneSDKManager.getInstance().createRole(game);
        BtOneSDKManager.getInstance().enterGame(game);
    }

    public void EnterGame(String roleId, String roleName, int roleLevel, String serverId, String serverName, long roleCTime, String vipLevel, String lastLoginTime, long roleGender) {
        GameRoleInfo game = GetGameRole(roleId, roleName, roleLevel, serverId, serverName, roleCTime, vipLevel, lastLoginTime, roleGender);
        BtOneSDKManager.getInstance().enterGame(game);
    }

    public void UpgradeRole(String roleId, String roleName, int roleLevel, String serverId, String serverName, long roleCTime, String vipLevel, String lastLoginTime, long roleGender) {
        GameRoleInfo game = GetGameRole(roleId, roleName, roleLevel, serverId, serverName, roleCTime, vipLevel, lastLoginTime, roleGender);
        // Sends the rebuilt role to the SDK's upgrade call, presumably after a level change; the
        // SDK keeps no role object from earlier calls here.
        BtOneSDKManager.getInstance().upgradRole(game);
    }

    /**
     * Pairs properties[i] with values[i]. values must be at least as long as properties, or the
     * loop throws ArrayIndexOutOfBoundsException. Extra values are ignored, and a repeated
     * property keeps its last value. If either array is null, an empty map is sent.
     */
    public void TrackData(String eventName, String[] properties, String[] values, boolean streamEvent) {
        Map<String, Object> data = new HashMap<String, Object>();
        if (properties != null && values != null) {
            for (int i = 0; i < properties.length; i++) {
                data.put(properties[i], values[i]);
            }
        }
        SaTrackManager.sensorsTrack(eventName, data, streamEvent);
    }

    public String GetProperties() {
        return BtOneSDKManager.getInstance().getSensorProperties();
    }

    public boolean IsShowUserCenterButton() {
        return BtOneSDKManager.getInstance().isShowUserCenterButton();
    }

    public void OpenUserCenter() {
        BtOneSDKManager.getInstance().showUserCenter();
    }

    public void ShowWeb(String protocolUrl, boolean fullScreen) {
        BtOneSDKManager.getInstance().showWebBrowser(this, protocolUrl, fullScreen);
    }

    public String GetProtocolName() {
        return BtOneSDKManager.getInstance().getProtocolName();
    }

    public void ShowProtocolView() {
        BtOneSDKManager.getInstance().showProtocolView();
    }

    public String GetPrivacyName() {
        return BtOneSDKManager.getInstance().getPrivacyName();
    }

    public void ShowPrivacyView() {
        BtOneSDKManager.getInstance().showPrivacyView();
    }

    /**
     * Builds the order from the game's values, with extra charge and pay type fixed at 0 and an
     * empty Args. It is sent together with a role built by GetGameRole, and the outcome arrives
     * through sdkListener.onPay.
     */
    public void Pay(String payRoleId, String callBackStr, float payMoney, String goodsId, String platformGoodsId, String productName, String gameGold, int coinsAmount
            , int rate, String outOrderNo, String zoneId, String sign, String roleId, String roleName, int roleLevel, String serverId, String serverName, long roleCTime, String loginTime, String lastLogoutTime, long registerTime) {
        SDKPaymentInfo payInfo = new SDKPaymentInfo();
        payInfo.setRoleId(payRoleId);
        payInfo.setCallBackStr(callBackStr);
        payInfo.setMoney(payMoney);
        payInfo.setGameGold(gameGold);
        payInfo.setMoreCharge(0);
        payInfo.setPayType(0);
        payInfo.setProductName(productName);
        payInfo.setCoinsAmount(coinsAmount);
        payInfo.setRate(rate);
        payInfo.setGoodsId(goodsId);
        payInfo.setPlatformGoodsId(platformGoodsId);
        payInfo.setOutOrderNo(outOrderNo);
        payInfo.setArgs(new Args());
        payInfo.setZoneId(zoneId);
        payInfo.setSign(sign);

        GameRoleInfo gri = GetGameRole(roleId, roleName, roleLevel, serverId, serverName, roleCTime, loginTime, lastLogoutTime, registerTime);

        BtOneSDKManager.getInstance().sdkPay(payInfo, gri);
    }

    public String GetAppCode() {
        return BtOneSDKManager.getInstance().getAppCode();
    }

    public int GetPlatformId() {
        return BtUtil.getInstance().getPlatformId();
    }

    public long GetChannelId() {
        return BtOneSDKManager.getInstance().getChannelId();
    }

    public void JoinQQGroup(String code, boolean isIntelligentCusButton) {
        BtOneSDKManager.getInstance().joinQQGroup(code, isIntelligentCusButton);
    }

    /**
     * typeIndex and platformIndex are ordinals into ShareManager's enums, so a value outside
     * values() throws ArrayIndexOutOfBoundsException. The listener replaces any earlier one, so
     * only the most recent share's listener gets callbacks.
     */
    public void Share(String title, String content, String imgUrl, String actionUrl, String musicUrl, int typeIndex, int platformIndex, CustomShareListener shareListener) {
        _shareListener = shareListener;
        ShareManager.ShareType shareType = ShareManager.ShareType.values()[typeIndex];
        ShareManager.SharePlatform platform = ShareManager.SharePlatform.values()[platformIndex];
        ShareManager.getInstance().share(this, title, content, imgUrl, actionUrl, musicUrl, shareType, platform, platformActionListener);
    }

    /**
     * Same as Share, except no platform is passed, so ShareManager's own handling decides where
     * the content goes.
     */
    public void ShareNoPlatform(String title, String content, String imgUrl, String actionUrl, String musicUrl, int typeIndex, CustomShareListener shareListener) {
        _shareListener = shareListener;
        ShareManager.ShareType shareType = ShareManager.ShareType.values()[typeIndex];
        ShareManager.getInstance().share(this, title, content, imgUrl, actionUrl, musicUrl, shareType, platformActionListener);
    }

    public void InitSnapshot() {
        // ScreenshotWrap setup; pair with DestorySnapshot so detection stops when the game no
        // longer needs it.
        ScreenshotWrap.init(GameActivity.this);
    }

    public void DestorySnapshot() {
        ScreenshotWrap.destroy(GameActivity.this);
    }

    /**
     * Stores the game's listener and registers the activity's single screenshotListener, which
     * forwards each captured path. Calling it again only swaps the target listener.
     */
    public void AddSnapshotListener(CustomSnapshotListener snapshotListener) {
        _snapshotListener = snapshotListener;
        ScreenshotWrap.setListener(screenshotListener);
    }

    /**
     * index is an ordinal of ShareManager.SharePlatform, with the same range rule as Share.
     */
    public boolean IsShow(int index) {
        return ShareManager.getInstance().isShowShareButton(ShareManager.SharePlatform.values()[index]);
    }

    public void SetZoneId(String zoneId) {
        BtOneSDKManager.getInstance().setZoneId(zoneId);
    }

    /**
     * Notice   -------------------------------------------------------------------------------------------------------------
     */
    public NoticeBoardManager GetNoticeMgr() {
        return NoticeBoardManager.INSTANCE;
    }

    public void NoticeClose() {
        NoticeBoardManager.INSTANCE.close(this);
    }

    public void NoticeSetUrl(String url) {
        NoticeBoardManager.INSTANCE.setServerUrl(url, this);
    }

    public void NoticeSetBgColor(int color) {
        NoticeBoardManager.INSTANCE.setBgColor(color);
    }

    public void NoticeSetLoadingImage(String path) {
        NoticeBoardManager.INSTANCE.setLoadingImg(path);
    }

    /**
     * Stores the game's listener and installs an adapter. The adapter keeps the raw entity,
     * flattens its items into _noticeBoardTotalList and then only signals the game, which pulls
     * the items with NoticeGetList.
     */
    public void NoticeSetListener(CustomNoticeBoardListener noticeBoardListener) {
        _noticeBoardListener = noticeBoardListener;
        NoticeBoardManager.INSTANCE.setListener(new NoticeBoardListener() {
            @Override
            public void onRequestResult(NoticeBoardEntity result) {
                _noticeBoardEntity = result;

                Log.v("NoticeBoard", "--------onRequestResult--------" + result);

                // Cleared before the null check, so a null result leaves an empty list rather than
                // stale items from the previous request.
                _noticeBoardTotalList.clear();
                if (result != null) {
                    Log.v("NoticeBoard", "--------onRequestResult-----1---");

                    HashMap<String, List<NoticeBoardItem>> resultByTab = result.getValue();
                    if (resultByTab.size() > 0) {
                        // Tabs are merged in HashMap iteration order, so items from different tabs
                        // have no fixed relative order; within a tab, list order is kept.
                        for (Map.Entry<String, List<NoticeBoardItem>> entry : resultByTab.entrySet()) {
                            List<NoticeBoardItem> value = entry.getValue();
                            if (value.size() > 0) {
                                _noticeBoardTotalList.addAll(value);
                            }
                        }
                    }
                }

                // The callback carries no data; the game must call NoticeGetList next to see the
                // items.
                if (_noticeBoardListener != null) {
                    _noticeBoardListener.onRequestResult();
                }

                Log.v("NoticeBoard", "--------onRequestResult-----2---");
            }

            @Override
            public void onGameLink(String result) {
                if (_noticeBoardListener != null) {
                    _noticeBoardListener.onGameLink(result);
                }
            }
        });
    }

    /**
     * Copies every item of the latest result, in order, into the reused list. It must run after a
     * result arrives and before NoticeOpen, which searches only this copy.
     */
    public List<NoticeBoardItem> NoticeGetList() {
        _noticeBoardFilterList.clear();

        if (_noticeBoardTotalList.size() > 0) {
            for (int i = 0; i < _noticeBoardTotalList.size(); i++) {
                NoticeBoardItem item = _noticeBoardTotalList.get(i);

                _noticeBoardFilterList.add(item);
            }
        }

        return _noticeBoardFilterList;
    }

    public void NoticeOpen(int w, int h, int x, int y, int id) {
        Log.v("NoticeBoard", "--------NoticeOpen--------");

        // Nothing opens until NoticeGetList has returned a non-empty list.
        if (_noticeBoardFilterList == null || _noticeBoardFilterList.size() <= 0) {
            return;
        }

        // falls back to the last item when no id matches
        NoticeBoardItem data = null;
        // With ids 3, 7 and 9, id 7 stops at the second item, while id 5 runs through the whole
        // list and leaves 9.
        for (int i = 0; i < _noticeBoardFilterList.size(); i++) {
            data = _noticeBoardFilterList.get(i);
            if (data.getId() == id) {
                break;
            }
        }

        // open receives a one-item list, so only the chosen notice is shown, with size w by h at
        // position x, y.
        _noticeBoardList.clear();
        _noticeBoardList.add(data);

        OpenNoticeParam param = new OpenNoticeParam();
        param.setItemList(_noticeBoardList);
        param.setHeight(h);
        param.setWidth(w);
        param.setX(x);
        param.setY(y);
        NoticeBoardManager.INSTANCE.open(param, this);
    }

    /**
     * Fixed game, server, app code, language and OS type values go in as given. The channel id
     * comes from GetPlatformId, osVersion fills the version field and version the package version.
     * The reply arrives through the listener set by NoticeSetListener.
     */
    public void NoticeRequest(String zoneId, int version, String osVersion) {
        RequestNoticeParam request = new RequestNoticeParam();
        request.setGameId("100309");
        request.setServerId("-1");
        request.setAppCode("pjm");
        request.setChannelId(String.valueOf(GetPlatformId()));
        request.setLangCode("zh-CN");
        request.setVersion(osVersion);
        request.setOsType("0");
        request.setZoneId(zoneId);
        request.setPackageVersion(version);
        NoticeBoardManager.INSTANCE.requestNoticeInfoV5(request);
    }

    /**
     * Questionnaire -------------------------------------------------------------------------------------------------------------
     */
    public void QuestionnaireSetUrl(String url) {
        QuestionnaireManager.setServerUrl(url);
    }

    public void QuestionnaireSetDelay(int duration) {
        QuestionnaireManager.setDefaultDelaySecond(duration);
    }

    /**
     * Stores the game's listener and installs an adapter that logs each survey list reply and
     * passes code, message and raw data through unchanged.
     */
    public void QuestionnaireSetListener(CustomQuestionnaireListener questionnaireListener) {
        _questionnaireListener = questionnaireListener;

        QuestionnaireManager.setListener(new QuestionnaireManager.QuestionnaireListener() {
            @Override
            public void onSurveyList(int code, String msg, String data) {
                Log.v("Questionnaire", "onSurveyList code = " + code + ", msg = " + msg + ", data = " + data);

                if (_questionnaireListener != null) {
                    _questionnaireListener.onSurveyList(code, msg, data);
                }
            }
        });
        // The close callback only logs; the game is not notified when a questionnaire closes.
        QuestionnaireManager.registerCloseListener(() -> {
            Log.v("Questionnaire", "CloseQuestionnaire");
            return null;
        });
    }

    /**
     * Channel and platform ids are read from the SDK at call time. Server, role, extras,
     * timestamp, notify URL and sign come from the game, and the reply arrives through
     * onSurveyList.
     */
    public void QuestionnaireRequest(String serverId, String roleId, String ext, String ext1, String ext2, String notifyUrl, String timestamp, String sign) {
        Log.v("Questionnaire", "QuestionnaireRequest serverId = " + serverId + ", roleId = " + roleId + ", ext = " + ext + ", ext1 = " + ext1 + ", ext2 = " + ext2 + ", notifyUrl" + notifyUrl);

        QuestionnaireManager.surveyList(this, new SurveyListReq()
                .setGameId(100309)
                .setCoChannelId(String.valueOf(GetChannelId()))
                .setPlatformId(String.valueOf(GetPlatformId()))
                .setServerId(serverId)
                .setRoleId(roleId)
                .setExt(ext)
                .setExt1(ext1)
                .setExt2(ext2)
                .setAppCode("pjm")
                .setTimestamp(timestamp)
                .setNotifyUrl(notifyUrl)
                .setSign(sign)
                .setLang("zh-CN")
        );
    }

    public void QuestionnaireOpen(int w, int h, int x, int y, String url) {
        // Opens the survey URL in the SDK's in-app browser with the navigation bar shown, going
        // through OpenWeb's UI-thread post.
        OpenWeb(url, false, false);
    }

    public void QuestionnaireClose() {
        QuestionnaireManager.close(this);
    }

    /**
     * Jiguang notification -------------------------------------------------------------------------------------------------------------
     */
    public void ShowTip(String text, int duration) {
        ToastUtil.showMessageForTime(text, duration);
    }

    public void BindAlias(int seq, String alias) {
        // seq is passed through to the push manager, which can use it to match this request with
        // its result.
        JiguangPushManager.getInstance().setAlias(getApplication().getBaseContext(), seq, alias);
    }

    public void UnBindAlias(int seq) {
        JiguangPushManager.getInstance().deleteAlias(getApplication().getBaseContext(), seq);

    }

    /**
     * Copying into a HashSet collapses duplicate tags before they are sent, and their order is not
     * kept.
     */
    public void SetTags(int seq, String[] tags) {
        Set<String> tagsArr = new HashSet<String>();
        for (int i = 0; i < tags.length; i++) {
            tagsArr.add(tags[i]);
        }
        JiguangPushManager.getInstance().addTags(getApplication().getBaseContext(), seq, tagsArr);
    }

    public void SetTag(int seq, String tag) {
        JiguangPushManager.getInstance().addTags(getApplication().getBaseContext(), seq, tag);
    }

    public void UnSetTag(int seq, String tag) {
        JiguangPushManager.getInstance().deleteTags(getApplication().getBaseContext(), seq, tag);
    }

    public boolean IsNotificationEnable() {
        return JiguangPushManager.getInstance().isNotificationEnabled(getApplication().getBaseContext());
    }

    public String GetClientId() {
        return JiguangPushManager.getInstance().getRegistrationId(getApplication().getBaseContext());
    }

    public String GetTokenId() {
        return JiguangPushManager.getInstance().getToken(getApplication().getBaseContext());
    }

    public void ClearNotification() {
        JiguangPushManager.getInstance().clearNotificationBar(getApplication().getBaseContext());
    }

    /**
     * Qiniu -------------------------------------------------------------------------------------------------------------
     */
    public String GetUserId() {
        return BtOneSDKManager.getInstance().getCurrentUserId();
    }

    /**
     * Chooses the success or failure socket event from result; both branches record the current
     * user id.
     */
    public void TrackSocketData(boolean result, long connectTime, long sendTime, long receiveTime, String clientId, String serverId) {
        QiniuSocketData socketData = new QiniuSocketData();
        socketData.setStart_timestamp(connectTime);
        socketData.setSpend_time(sendTime);
        socketData.setData_length(receiveTime);
        socketData.setHost_ip(clientId);
        socketData.setGameId(serverId);

        if (result) {
            socketData.setEventId(QiniuHttpmonitors.QiniuEvent.SocketEvent.getEventId());
            socketData.setEventName(QiniuHttpmonitors.QiniuEvent.SocketEvent.getEventName());
            socketData.setUserId(BtOneSDKManager.getInstance().getCurrentUserId());
        } else {
            socketData.setEventId(QiniuHttpmonitors.QiniuEvent.SocketFailEvent.getEventId());
            socketData.setEventName(QiniuHttpmonitors.QiniuEvent.SocketFailEvent.getEventName());
            socketData.setUserId(BtOneSDKManager.getInstance().getCurrentUserId());
        }
        QiniuHttpmonitors.getInstance(getApplication().getBaseContext()).trackSocketData(socketData);
    }

    /**
     * Same shape as TrackSocketData, choosing PatchEvent or PatchFailEvent from result; unlike the
     * socket version it sets no user id.
     */
    public void TrackPatchData(boolean result, long connectTime, long sendTime, long receiveTime, String clientId, String serverId) {
        QiniuPatchData patchData = new QiniuPatchData();
        patchData.setStart_timestamp(connectTime);
        patchData.setSpend_time(sendTime);
        patchData.setData_length(receiveTime);
        patchData.setUrl(clientId);
        patchData.setGameId(serverId);

        if (result) {
            patchData.setEventId(QiniuHttpmonitors.QiniuEvent.PatchEvent.getEventId());
            patchData.setEventName(QiniuHttpmonitors.QiniuEvent.PatchEvent.getEventName());
        } else {
            patchData.setEventId(QiniuHttpmonitors.QiniuEvent.PatchFailEvent.getEventId());
            patchData.setEventName(QiniuHttpmonitors.QiniuEvent.PatchFailEvent.getEventName());
        }
        QiniuHttpmonitors.getInstance(getApplication().getBaseContext()).trackPatchData(patchData);
    }

    /**
     * OpenWeb  -------------------------------------------------------------------------------------------------------------
     */
    public void OpenWeb(String url, boolean useBrowser, boolean hideNavBar) {
        // Posted to the UI thread, so the browser can be opened from whatever thread the game
        // calls on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BtOneSDKManager.getInstance().openBrowserV2(url, useBrowser, hideNavBar);
            }
        });
    }

    /**
     * OpenZcCustomer  -------------------------------------------------------------------------------------------------------------
     */
    public boolean IsZctokenValid() {
        return BtOneSDKManager.getInstance().isValidZcToken();
    }

    public String GetZctoken() {
        return BtOneSDKManager.getInstance().getZcToken();
    }

    public void OpenIntelligentCustomer() {
        BtOneSDKManager.getInstance().openIntelligentCustomer();
    }

    /**
     * Saving needs storage permission first: success continues in SaveImageInternal, while refusal
     * reports -1. The listener is replaced on each call, so only the latest save's listener hears
     * back.
     */
    public void SaveImage(String bytes, String name, String albumName, CustomSaveImageListener saveImageListener) {
        _saveImageListener = saveImageListener;

        _permissionListener = new CustomPermissionListener() {
            @Override
            public void OnSuccess() {
                SaveImageInternal(bytes, name, albumName);
            }

            @Override
            public void OnFailed() {
                if (_saveImageListener != null) {
                    // -1 marks a refused permission, distinct from the -999 reported when the save
                    // itself fails.
                    _saveImageListener.onError(-1);
                }
            }
        };

        // If permission is already granted, or the device is below API 23, OnSuccess runs
        // immediately on this thread; otherwise it waits for onRequestPermissionsResult with code
        // 334.
        requestStoragePermission(this, _permissionListener);
    }

    /**
     * Must run before UploadImage, which uses the server URL set here and reports to the listener
     * stored here.
     */
    public void InitUploadImage(String url, CustomUploadImageListener uploadImageListener) {
        _uploadImageListener = uploadImageListener;

        ImageUploadManager.getInstance().setServerUrl(url);
    }

    public void UploadImage(String bytes) {
        // Each result is forwarded to the listener from InitUploadImage; with no listener the
        // result is dropped.
        ImageUploadManager.getInstance().uploadImagesV2(bytes, new ImageUploadManager.ImageUploadListener() {
            @Override
            public void onNotifyUploadResult(int resultCode, String cntId, String challengesId, String url) {
                if (_uploadImageListener != null) {
                    _uploadImageListener.onComplete(resultCode, cntId, challengesId, url);
                }
            }
        });
    }

    // privates  -------------------------------------------------------------------------------------------------------------
    private void SaveImageInternal(String path, String name, String desc) {
        // Saves through the application context. Results go to the latest SaveImage listener, with
        // -999 marking a failed save.
        ImagePickerManager.INSTANCE.saveImageToAlubm(this.getApplication().getBaseContext(), path, name, desc,
                new ImgResultListener() {
                    @Override
                    public void onSuccess() {
                        if (_saveImageListener != null) {
                            _saveImageListener.onComplete();
                        }
                    }

                    @Override
                    public void onFail() {
                        if (_saveImageListener != null) {
                            _saveImageListener.onError(-999);
                        }
                    }
                });
    }

    // OnInitSDK  -------------------------------------------------------------------------------------------------------------
    private void OnInitSDK() {
        // A meta-data value of 2 turns the encoding flag on; any other value turns it off. This is
        // set before sdkInit so initialisation sees it.
        int config = ManifestUtil.getIntMetaData(this, "debugconfig");
        EncodeUtil.getInstance().setCodeFlag(config == 2);

        // The transition dialog is shown before sdkInit, so it covers the screen while
        // initialisation runs.
        SplashUtil.showTransitionDialog(this, 2000);
        BtOneSDKManager.sdkInit(getInitInfo(), sdkListener);
    }

    // OnInitSDKListener  -------------------------------------------------------------------------------------------------------------
    private void OnInitSDKListener(OnSDKListener onSDKListener, OnGuestUpgradeListener onGuestUpgradeListener, OnRealNameAuthListener onRealNameAuthListener) {
        _onSDKListener = onSDKListener;

        BtOneSDKManager.getInstance().setGuestUpgradeListener(onGuestUpgradeListener);
        BtOneSDKManager.getInstance().setRealNameAuthListener(onRealNameAuthListener);

        // Replays an init result that arrived before the game registered. The cached fields are
        // not reset, so every later InitSDK call replays it again.
        if (_initStatusCode != DEFAULT_CODE) {
            _onSDKListener.onInit(_initStatusCode, _initDesc);
        }

        //获取APK安装列表
        PermissionHelper.GetInstalledApplicationsPermission(this);
    }

    // getInitInfo  -------------------------------------------------------------------------------------------------------------
    private SDKInitInfo getInitInfo() {
        SDKInitInfo sdkInitInfo = new SDKInitInfo();
        sdkInitInfo.setmCtx(this);
        // Restart support is off in the init info; RestartApp above is the game-driven
        // alternative.
        sdkInitInfo.setSupportReStart(false);
        return sdkInitInfo;
    }

    // GetGameRole  -------------------------------------------------------------------------------------------------------------
    private GameRoleInfo GetGameRole(String roleId, String roleName, int roleLevel, String serverId, String serverName, long roleCTime, String loginTime, String lastLogoutTime, long registerTime) {
        // Copies the nine values into a GameRoleInfo in parameter order, so callers must pass them
        // positionally.
        GameRoleInfo gameRoleInfo = new GameRoleInfo();
        gameRoleInfo.setRoleId(roleId);
        gameRoleInfo.setRoleName(roleName);
        gameRoleInfo.setRoleLevel(roleLevel);
        gameRoleInfo.setServerId(serverId);
        gameRoleInfo.setServerName(serverName);
        gameRoleInfo.setRoleCTime(roleCTime);
        gameRoleInfo.setLoginTime(loginTime);
        gameRoleInfo.setLastLogoutTime(lastLogoutTime);
        gameRoleInfo.setRegisterTime(registerTime);
        return gameRoleInfo;
    }

    // permissions  -------------------------------------------------------------------------------------------------------------
    public void requestNotificationsPermission(Activity activity) {
        // On API 33 and above, POST_NOTIFICATIONS is requested with code 333 only when it is
        // denied. This class does not handle code 333, so the answer reaches only BtOneSDKManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_DENIED) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 333);
            }
        } else {
            NotificationManagerCompat.from(activity).areNotificationsEnabled();
        }
    }

    /**
     * Static, so it uses the given activity and listener rather than this instance's fields.
     * Permission is granted at install below API 23, so success is reported at once there.
     */
    public static void requestStoragePermission(Activity activity, CustomPermissionListener listener) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 334);
            } else {
                if (listener != null) {
                    listener.OnSuccess();
                }
            }
        } else {
            if (listener != null) {
                listener.OnSuccess();
            }
        }
    }

    // listeners  -------------------------------------------------------------------------------------------------------------
    OnSDKListener sdkListener = new OnSDKListener() {
        @Override
        public void onInit(int codeInit, String msg) {
            // Forwards to the game when its listener exists, and otherwise caches code and message
            // for OnInitSDKListener to replay.
            if (_onSDKListener != null) {
                _onSDKListener.onInit(codeInit, msg);
            } else {
                _initStatusCode = codeInit;
                _initDesc = msg;
            }

            // Any non-zero init code also shows its message as a short toast, whether or not the
            // game is listening yet.
            if (codeInit != 0) {
                ToastUtil.showMessageForShort(msg);
            }
        }

        @Override
        public void onLogin(LoginResultInfo loginResult, int infoId) {
            // Unlike init, login events are not cached; they are dropped while the game has no
            // listener, and logout, exit and pay behave the same way.
            if (_onSDKListener != null) {
                _onSDKListener.onLogin(loginResult, infoId);
            }
        }

        @Override
        public void onLogout(int codeLogout, String message) {
            if (_onSDKListener != null) {
                _onSDKListener.onLogout(codeLogout, message);
            }
        }

        @Override
        public void onExit(int codeExit, String message) {
            if (_onSDKListener != null) {
                _onSDKListener.onExit(codeExit, message);
            }
            // Code 0 is taken as a confirmed exit: after the game is told, the SDK is destroyed
            // and the process killed.
            if (codeExit == 0) {
                BtOneSDKManager.getInstance().sdkDestroy();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }

        @Override
        public void onPay(int codePay, String message) {
            if (_onSDKListener != null) {
                _onSDKListener.onPay(codePay, message);
            }
        }
    };

    /**
     * Shared by both share methods. It forwards only the result code i to whichever listener was
     * stored last and ignores the platform and result map.
     */
    PlatformActionListener platformActionListener = new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            Log.v("PlatformActionListener", "onComplete=" + i + "_shareListener=" + _shareListener);
            if (_shareListener != null) {
                _shareListener.onComplete(i);
            }
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            Log.v("PlatformActionListener", "onError=" + i + "_shareListener=" + _shareListener);
            if (_shareListener != null) {
                _shareListener.onError(i);
            }
        }

        @Override
        public void onCancel(Platform platform, int i) {
            Log.v("PlatformActionListener", "onCancel=" + i + "_shareListener=" + _shareListener);
            if (_shareListener != null) {
                _shareListener.onCancel(i);
            }
        }
    };

    /**
     * Single instance registered by AddSnapshotListener; it forwards each screenshot path to the
     * current game listener, or drops it if none is set.
     */
    ScreenshotListener screenshotListener = new ScreenshotListener() {
        @Override
        public void onScreenshot(String path) {
            if (_snapshotListener != null) {
                _snapshotListener.onSnapshot(path);
            }
        }
    };


}
