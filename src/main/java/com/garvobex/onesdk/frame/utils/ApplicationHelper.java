/*
 * Runs the SDK frame's setup when the application starts. onFrameCreate clears stored role info,
 * points the Qiniu and Logan clients at their server URLs, and starts the plugin bus. It then
 * posts an application-created event on the bus and calls initSdkComponent, which stores the
 * application context and starts tracking and crash reporting. The deprecated helpers look up the
 * current process name and the app's PackageInfo.
 */
package com.garvobex.onesdk.frame.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.jalsania.sdk.common.utils.ResourceUtils;
import com.jalsania.yunwei.netkite.core.QiniuConfig;
import com.garvobex.crash.library.BtCrashManager;
import com.garvobex.onesdk.common.utils.CrashSightUtil;
import com.garvobex.onesdk.common.utils.HostUtil;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.common.utils.ManifestUtil;
import com.garvobex.onesdk.event.launch.OnApplicationCreatedEvent;
import com.garvobex.onesdk.frame.BuildConfig;
import com.garvobex.onesdk.frame.activity.PermissionHelperActivity;
import com.garvobex.onesdk.frame.logan.LoganHelper;
import com.garvobex.onesdk.oneplugin.bus.OnePluginBus;
import com.garvobex.onesdk.track.SaTrackManager;
import com.garvobex.onesdk.track.util.RoleInfoUtil;
import com.garvobex.sdk.base.util.AppUtil;
import com.garvobex.sdk.base.util.ContextBaseUtil;

public class ApplicationHelper {

    public static void onFrameCreate(Context context){
        RoleInfoUtil.removeRoleInfo();
        // 初始化七牛云
        QiniuConfig.setQiniuUrl(ResourceUtils.getStringByName(context, "bt_netkit_server_url"));

        //设置logan服务地址
        LoganHelper.getInstance().setServerUrl(HostUtil.getInstance().getLoganUrl());
        // 初始化loganSdk
        LoganHelper.getInstance().init(context);

        //插件总线初始化
        OnePluginBus.INSTANCE.init(context);
        //application生命周期绑定
        OnePluginBus.INSTANCE.post(new OnApplicationCreatedEvent(context));

        //初始化 Sdk 相关组件
        initSdkComponent(context);
    }


    public static void attachFrameBaseContext(Context baseContext) {
        LogUtil.d("FrameApplication --------------------------> attachFrameBaseContext");

    }


    /**
     * ContextBaseUtil receives the application context here, and ActivationController and
     * AppChannelRespCacheUtil later read it from there.
     */
    private static void initSdkComponent(Context context) {
        LogUtil.p("FrameApplication --------------------------> initSdkComponent");
        ContextBaseUtil.getInstance().initApplicationContext(context);
        AppUtil.closeAndroidPDialog();
        SaTrackManager.getInstance().init(context);
        // The crash manager starts only when the manifest meta-data flag btCrashHandleEnable is
        // true, and it is given the frame SDK version before init.
        if(ManifestUtil.getBooleanMetaData(context, "btCrashHandleEnable")){
            BtCrashManager.getInstance().setOneSDKVersion(BuildConfig.FRAME_SDK_VERSION);
            BtCrashManager.getInstance().init(context);
        }

        // CrashSight starts only when PermissionHelperActivity reports that the policy view need
        // not be shown.
        if(!PermissionHelperActivity.needShowPolicyView(context)){
            CrashSightUtil.init(context);
        }
    }

    @Deprecated
    public static boolean isMainProcess(Context context) {
        // The main process is the one named after the package; a null process name gives false,
        // since equals(null) returns false.
        return context.getPackageName().equals(getCurProcessName(context));
    }

    @Deprecated
    public static String getCurProcessName(Context context) {
        // Finds the running-process entry whose pid matches this process. Returns null if no entry
        // matches, if there is no ActivityManager, or if the lookup throws.
        try {
            int pid = android.os.Process.myPid();
            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if(mActivityManager !=null){
                for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
                        .getRunningAppProcesses()) {
                    if (appProcess.pid == pid) {
                        LogUtil.d("current process: " + appProcess.pid);
                        return appProcess.processName;
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e("getCurProcessName exception: " + e.getMessage());
        }
        return null;
    }


    @Deprecated
    public static PackageInfo getPackageInfo(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;
        try {
            // On NameNotFoundException an empty PackageInfo is returned, so this method never
            // returns null.
            pi = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            pi = new PackageInfo();
        }
        return pi;
    }


}
