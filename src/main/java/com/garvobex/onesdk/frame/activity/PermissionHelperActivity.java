/*
 * Gates the game's launch behind an optional privacy-policy screen and a runtime permission
 * request, then opens the game activity named in the manifest meta-data. onCreate saves an intent
 * extra and the first-launch time, then either shows the policy layout or goes straight to
 * preStartGame. On the policy path, confirming the policy reveals the permission layout, and
 * confirming that calls applyPermission. The permission result then leads into preStartGame, which
 * fetches device and channel values on a worker thread when LebianManager.runningOnYun is true,
 * then calls startGame to store the agreement time, initialise utilities, post permission events
 * and open the game. A static callback set through setLifecycleCallback receives the lifecycle
 * events this activity overrides.
 */
package com.garvobex.onesdk.frame.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.garvobex.onesdk.common.lebian.Event;
import com.garvobex.onesdk.common.lebian.LebianManager;
import com.garvobex.onesdk.common.lebian.event.CustomizeMsg;
import com.garvobex.onesdk.common.lebian.event.PermissionRequiredEvent;
import com.garvobex.onesdk.common.utils.BtParamUtil;
import com.garvobex.onesdk.common.utils.ContextUtil;
import com.garvobex.onesdk.common.utils.CrashSightUtil;
import com.garvobex.onesdk.common.utils.DebugUtil;
import com.garvobex.onesdk.common.utils.DeviceCodeUtil;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.common.utils.ManifestUtil;
import com.garvobex.onesdk.common.utils.MultiInvokeHandler;
import com.garvobex.onesdk.common.utils.SharedPreferencesUtil;
import com.garvobex.onesdk.common.utils.V2SignerUtil;
import com.garvobex.onesdk.event.launch.OnPermissionLayoutConfirmEvent;
import com.garvobex.onesdk.event.launch.OnPermissionRequiredEvent;
import com.garvobex.onesdk.event.launch.OnPolicyLayoutConfirmEvent;
import com.garvobex.onesdk.frame.monitoring.AliCloudRumProcessor;
import com.garvobex.onesdk.frame.ui.PermissionLayout;
import com.garvobex.onesdk.frame.ui.PolicyLayout;
import com.garvobex.onesdk.oneplugin.bus.OnePluginBus;
import com.garvobex.sdk.base.activity.ActivityLifecycleCallbacks;
import com.garvobex.sdk.base.activity.BaseActivity;
import com.garvobex.sdk.base.util.ContextBaseUtil;
import com.garvobex.sdk.base.util.NotchCompatUtil;
import com.garvobex.sdk.base.util.PermissionHelperUtils;
import com.garvobex.sdk.base.util.ResourceUtil;
import com.garvobex.sdk.base.util.ScreenUtil;
import com.excean.lysdk.client.Response;
import com.excean.lysdk.client.request.CustomizeRequest;
import com.excean.lysdk.client.task.CustomizeTask;
import com.google.gson.Gson;
import com.meituan.android.walle.ChannelInfo;

public class PermissionHelperActivity extends BaseActivity {

    private PolicyLayout policyLayout;
    private PermissionLayout permissionLayout;

    /**
     * Passed to PermissionHelperUtils.request by applyPermission; onRequestPermissionsResult never
     * compares against it, so any permission result continues the launch.
     */
    private static final int PERMISSION_REQUEST_CODE = 900;
    /**
     * Static, so one callback is shared by every instance of this activity; each override checks
     * it for null and skips forwarding when none is set.
     */
    private static ActivityLifecycleCallbacks lifecycleCallback = null;

    /**
     * onConfigurationChanged routes resize requests through this handler instead of calling
     * invokeCallback directly.
     */
    private final MultiInvokeHandler invokeHandler = new MultiInvokeHandler(500);

    private final MultiInvokeHandler.InvokeCallback invokeCallback = new MultiInvokeHandler.InvokeCallback() {
        @Override
        public void onInvoke() {
            // The callback can arrive after jump2GameActivity has already called finish, so
            // resizing a closing screen is skipped.
            if (isFinishing()) {
                LogUtil.p("PermissionHelperActivity finishing, return adjustLayoutSize");
                return;
            }
            //界面横竖屏切换的时候再收到该打回调时计算，防止这里收不到横竖屏切换的消息导致界面尺寸未刷新
            if (permissionLayout != null) {
                // Both layouts stay null when onCreate skips initView, so each is checked before
                // resizing.
                permissionLayout.adjustPolicyLayoutSize(PermissionHelperActivity.this);
            }
            if (policyLayout != null) {
                policyLayout.adjustPolicyLayoutSize(PermissionHelperActivity.this);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            // The manifest meta-data supplies the name of the extra to read; the extra's value,
            // possibly null, is persisted before the requiredFinish check, so it is saved even
            // when the activity stops early.
            String metaKeyIntent = ManifestUtil.getMetaData(this, "key_platform_app_intent");
            String intent = getIntent().getStringExtra(metaKeyIntent);
            SharedPreferencesUtil.setString(this, "sp_app_intent_file", "sp_app_intent_key", intent);
        }
        // requiredFinish comes from BaseActivity; when true, nothing else runs, not even the
        // onCreate forward to lifecycleCallback.
        if (requiredFinish) {
            return;
        }
        LogUtil.p("PermissionHelperActivity onCreate");
        if (null != lifecycleCallback) {
            lifecycleCallback.onActivityCreated(this, savedInstanceState);
        }
        initData();
        //根据是否同意隐私政策来判断是否显示权限隐私政策的Dialog
        if (needShowPolicyView(this)) {
            initView();
        } else {
            //缩短无隐私政策Dialog展示时的启动流程
            preStartGame();
        }
    }

    private void initData() {
        // A stored 0 is treated as "never launched", so the timestamp is written once on the first
        // run and never overwritten afterwards.
        long firstLaunch = SharedPreferencesUtil.getLong(this, "sp_file_first_launcher",
                "sp_key_first_launcher");
        if (firstLaunch == 0) {
            firstLaunch = System.currentTimeMillis();
            SharedPreferencesUtil.setLong(this, "sp_file_first_launcher", "sp_key_first_launcher",
                    firstLaunch);
        }
    }

    /**
     * Orientation and window setup happen before setContentView; the permission layout is
     * dismissed so only the policy layout is visible at first, and both are sized for the current
     * orientation.
     */
    private void initView() {
        NotchCompatUtil.immersiveDisplayCutout(getWindow());
        ScreenUtil.getInstance().hideNavigationBar(getWindow());
        ScreenUtil.getInstance().setScreenOrientation(getRequestedOrientation());
        setContentView(ResourceUtil.getLayoutId(PermissionHelperActivity.this, "activity_bt_policy_permission"));
        policyLayout = findViewById(ResourceUtil.getId(PermissionHelperActivity.this, "bt_layout_policy"));
        policyLayout.adjustPolicyLayoutSize(this);
        policyLayout.setOnClickListener(this::handlePolicyConfirm);
        permissionLayout = findViewById(ResourceUtil.getId(this, "bt_layout_permission"));
        permissionLayout.adjustPolicyLayoutSize(this);
        permissionLayout.dismiss();
        permissionLayout.setListener(this::handlePermissionConfirm);
        policyLayout.show();
    }

    private void handlePolicyConfirm() {
        OnePluginBus.INSTANCE.post(new OnPolicyLayoutConfirmEvent());
        // No agreement time is stored here; policy_agree_time is only written later in
        // preStartGame and startGame.
        policyLayout.setVisibility(View.GONE);
        permissionLayout.show();
    }

    private void handlePermissionConfirm() {
        OnePluginBus.INSTANCE.post(new OnPermissionLayoutConfirmEvent());
        // Hides the permission layout before requesting, so the system dialog or the next step
        // runs without it.
        permissionLayout.dismiss();
        applyPermission();
    }

    public static boolean needShowPolicyView(Context context) {
        // Policy display is opt-in via manifest meta-data; when the flag is false this returns
        // false whatever is stored.
        boolean showPolicy = ManifestUtil.getBooleanMetaData(context, "btShowPolicy");
        //已同意是否有最新的政策
        if (showPolicy) {
            //同意时间
            long policyAgreeTime = SharedPreferencesUtil.getLong(context,
                    "sdk_config",
                    "policy_agree_time");
            //政策更新时间
            long policyUpdateTime = SharedPreferencesUtil.getLong(context,
                    "sdk_config",
                    "policy_update_time");
            // Shows the policy when no agreement is recorded or the agreement predates the latest
            // policy update. For example, agree=1000 and update=1200 returns true, while
            // agree=1300 returns false. startGame writes the agree time in seconds.
            if (policyAgreeTime == 0L || policyAgreeTime < policyUpdateTime) {
                return true;
            }
        }

        return false;
    }

    private void startGame() {
        LogUtil.p("PermissionHelperActivity startGame");
        // The platform id defaults to 2, so a manifest without btplatformId also takes this branch
        // and clears the JPush badge.
        if (ManifestUtil.getIntMetaData(this, "btplatformId", 2) == 2
                || BtParamUtil.getCoChannelId(this) == 11
                || BtParamUtil.getCoChannelId(this) == 5) {
            if (getApplicationContext() != null) {
                LogUtil.p("百田、vivo、华为渠道清除推送角标");
                JPushInterface.setBadgeNumber(getApplicationContext(), 0);
            }
        }
        // Records agreement as now in seconds, so needShowPolicyView stays false on later launches
        // until policy_update_time moves past it. This runs on every launch that reaches
        // startGame, including the yun path, where it replaces the server time just stored by
        // preStartGame.
        SharedPreferencesUtil.setLong(this,
                "sdk_config", "policy_agree_time", System.currentTimeMillis() / 1000);
        // These initialisations are deferred until this point, which is reached only after the
        // policy screen is confirmed or skipped.
        DeviceCodeUtil.init(ContextBaseUtil.getInstance().getApplicationContext());
        AliCloudRumProcessor.getInstance().init(ContextBaseUtil.getInstance().getApplicationContext());
        CrashSightUtil.init(ContextUtil.getInstance().getApplicationContext());
        DebugUtil.getInstance().initLogFlag();
        if (LebianManager.runningOnYun(this)) {
            // Grant states are read at this moment; the event is serialised to JSON and then
            // wrapped inside a CustomizeMsg that is serialised again before being sent.
            PermissionRequiredEvent permissionRequiredEvent = new PermissionRequiredEvent(PermissionHelperUtils.isGranted(Manifest.permission.READ_PHONE_STATE), PermissionHelperUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE));
            CustomizeMsg customizeMsg = new CustomizeMsg(Event.PERMISSION_REQUIRED.id, new Gson().toJson(permissionRequiredEvent));
            LebianManager.sendAsyncCustomizeMessage(this, new Gson().toJson(customizeMsg));
        }
        // Posted on every path, whether or not running on yun, and carries this activity along
        // with the two grant states.
        OnePluginBus.INSTANCE.post(new OnPermissionRequiredEvent(PermissionHelperUtils.isGranted(Manifest.permission.READ_PHONE_STATE), PermissionHelperUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE), this));
        jump2GameActivity();
    }

    private void jump2GameActivity() {
        Class gameClass = null;
        // The game activity's class name comes from manifest meta-data.
        String metaData = ManifestUtil.getMetaData(this, "gameMainActivity");
        try {
            gameClass = Class.forName(metaData);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            LogUtil.e("manifest中的gameActivity setting wrong");
            // Returns without finish, so this activity stays open when the class cannot be loaded.
            return;
        }
        LogUtil.p("PermissionHelperActivity jump2GameActivity " + metaData);
        Intent it = new Intent(this, gameClass);
        // Limits the intent to this app's own package.
        it.setPackage(getPackageName());
        startActivity(it);
        finish();
    }

    private void preStartGame() {
        // When running on yun, launch waits for a blocking request, so the work runs on a new
        // thread; in that branch startGame, and therefore startActivity and finish, also run on
        // that worker thread.
        if (LebianManager.runningOnYun(this)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    CustomizeTask task = new CustomizeTask(PermissionHelperActivity.this);
                    CustomizeRequest request = new CustomizeRequest();
                    request.putString("eventId", Event.START_GAME_BEFORE.id);
                    request.putInt("btPermissionMode", BtParamUtil.getPermissionMode(PermissionHelperActivity.this));
                    // Blocks this worker thread until the response arrives; every value below is
                    // read from its data bundle.
                    Response response = task.sendSyncCustomizeRequest(request);
                    Bundle response2Bundle = response.data();
                    String weiduanVersion = response2Bundle.getString("weiduanVersion");
                    LebianManager.setWeiduanVersion(weiduanVersion);
                    String deviceCode = response2Bundle.getString("deviceCode");
                    String deviceIdType = response2Bundle.getString("deviceIdType");

                    String imsi = response2Bundle.getString("imsi");
                    String uuid = response2Bundle.getString("deviceUuid");
                    String androidId = response2Bundle.getString("androidId");
                    String rawImei = response2Bundle.getString("rawImei");
                    String channelInfo = response2Bundle.getString("channelInfo");
                    long currentTimeMillis = response2Bundle.getLong("currentTimeMillis");
                    //保存服务器返回的同意隐私政策时间
                    SharedPreferencesUtil.setLong(PermissionHelperActivity.this,
                            "sdk_config", "policy_agree_time", currentTimeMillis / 1000);
                    Gson gson = new Gson();
                    // channelInfo arrives as a JSON string and is parsed with Gson before being
                    // handed to V2SignerUtil.
                    ChannelInfo channel = gson.fromJson(channelInfo, ChannelInfo.class);
                    boolean reyunSwitch = response2Bundle.getBoolean("reyun");
                    boolean toutiaoSwitch = response2Bundle.getBoolean("toutiao");
                    boolean tencentAdSwitch = response2Bundle.getBoolean("tencentAd");
                    boolean kuaishouSwitch = response2Bundle.getBoolean("kuaishou");
                    // Each switch read from the response bundle is stored through its own
                    // LebianManager setter.
                    LebianManager.setGdtSwitch(tencentAdSwitch);
                    LebianManager.setReyunSwitch(reyunSwitch);
                    LebianManager.setToutiaoSwitch(toutiaoSwitch);
                    LebianManager.setKuaishouSwitch(kuaishouSwitch);
                    V2SignerUtil.putChannelInfo(PermissionHelperActivity.this, channel);
                    // Device code, type, uuid and imsi go through DeviceCodeUtil setters that take
                    // this activity's context, while androidId and rawImei use the ToMemory
                    // setters.
                    DeviceCodeUtil.setDeviceCode(PermissionHelperActivity.this, deviceCode);
                    DeviceCodeUtil.setDeviceCodeType(PermissionHelperActivity.this, deviceIdType);
                    DeviceCodeUtil.setAndroidToMemory(androidId);
                    DeviceCodeUtil.setImeiToMemory(rawImei);
                    DeviceCodeUtil.setUuid(PermissionHelperActivity.this, uuid);
                    DeviceCodeUtil.setImsi(PermissionHelperActivity.this, imsi);
                    startGame();
                }
            }).start();
        } else {
            startGame();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Neither requestCode nor grantResults is inspected here: granted and denied results alike
        // continue into preStartGame.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (lifecycleCallback != null) {
            lifecycleCallback.onRequestPermissionsResulted(this, requestCode, permissions, grantResults);
        }
        preStartGame();
    }

    private void applyPermission() {
        LogUtil.p("PermissionHelperActivity applyPermission");
        // Runtime permission requests exist only from API 23 (M); older devices skip the request
        // and continue the launch at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // When a request is made, the launch resumes in onRequestPermissionsResult; modes with
            // no request continue immediately through the default branch.
            switch (BtParamUtil.getPermissionMode(this)) {
                case 2:
                    PermissionHelperUtils.request(this, PERMISSION_REQUEST_CODE, Manifest.permission.READ_PHONE_STATE);
                    break;
                case 3:
                    PermissionHelperUtils.request(this, PERMISSION_REQUEST_CODE, "STORAGE");
                    break;
                case 4:
                case 5:
                    PermissionHelperUtils.request(this,
                            PERMISSION_REQUEST_CODE,
                            "STORAGE",
                            Manifest.permission.READ_PHONE_STATE);
                    break;
                default:
                    preStartGame();
                    break;
            }
        } else {
            preStartGame();
        }
    }

    /**
     * 根据配置的模式申请权限
     */
    public static void applyPermissionByPlatform(Activity activity, int requestCode) {
        // Uses the same mode switch as applyPermission but with a caller-supplied request code. It
        // never continues the launch itself, and does nothing below API 23 or for modes without a
        // case, so the caller's own onRequestPermissionsResult must handle any result.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        switch (BtParamUtil.getPermissionMode(activity)) {
            case 2:
                PermissionHelperUtils.request(activity, requestCode, Manifest.permission.READ_PHONE_STATE);
                break;
            case 3:
                PermissionHelperUtils.request(activity, requestCode, "STORAGE");
                break;
            case 4:
            case 5:
                PermissionHelperUtils.request(activity,
                        requestCode,
                        "STORAGE",
                        Manifest.permission.READ_PHONE_STATE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        LogUtil.p("PermissionHelperActivity onDestroy");
        // Forwarded before super.onDestroy, while the activity is still in a valid state.
        if (null != lifecycleCallback) {
            lifecycleCallback.onActivityDestroyed(this);
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (lifecycleCallback != null) {
            lifecycleCallback.onActivityResulted(this, requestCode, resultCode, data);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (null != lifecycleCallback) {
            lifecycleCallback.onActivityStarted(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != lifecycleCallback) {
            lifecycleCallback.onActivityResumed(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != lifecycleCallback) {
            lifecycleCallback.onActivityPaused(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (null != lifecycleCallback) {
            lifecycleCallback.onActivityStopped(this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (null != lifecycleCallback) {
            lifecycleCallback.onActivitySaveInstanceState(this, outState);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (null != lifecycleCallback) {
            lifecycleCallback.onNewIntent(this, intent);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (null != lifecycleCallback) {
            lifecycleCallback.onRestarted(this);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (invokeHandler != null) {
            // Resizing goes through the handler first, then the change is forwarded to any
            // lifecycle callback.
            invokeHandler.filterMultiInvoke(invokeCallback);
        }
        if (lifecycleCallback != null) {
            lifecycleCallback.onConfigurationChanged(this, newConfig);
        }
    }

    public static void setLifecycleCallback(ActivityLifecycleCallbacks lifecycleCallback) {
        // Replaces any earlier callback for all instances, including one already running; passing
        // null stops forwarding.
        PermissionHelperActivity.lifecycleCallback = lifecycleCallback;
    }
}
