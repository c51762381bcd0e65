/*
 * Keeps one process-wide device-properties object whose SDK versions are filled in once at
 * construction, and whose trackId is refreshed from getDeviceId() on each getInstance() call after
 * the first.
 */
package com.garvobex.onesdk.frame.eneity.base;

import android.content.Context;
import android.text.TextUtils;

import com.garvobex.onesdk.common.entity.BaseDeviceProperties;
import com.garvobex.onesdk.common.utils.ManifestUtil;
import com.garvobex.onesdk.common.utils.ReyunReflectUtil;
import com.garvobex.onesdk.frame.BuildConfig;
import com.garvobex.sdk.base.util.ContextBaseUtil;

/**
 * 设备信息
 */
public class DeviceProperties extends BaseDeviceProperties {
    /**
     * volatile lets the double-checked lock in getInstance publish a fully built object to other
     * threads.
     */
    private static volatile DeviceProperties instance;
    private DeviceProperties() {
        // This constant is never empty, so the meta-data fallback below runs only if it is emptied.
        sdkVersion = BuildConfig.FRAME_SDK_VERSION;
        Context context = ContextBaseUtil.getInstance().getContext();
        if(TextUtils.isEmpty(sdkVersion)) {
            sdkVersion = ManifestUtil.getMetaData(context,"bt_frame_sdk_version","3.x");
        }
        //接入方可通过meta-data配置平台sdk版本号，默认取sdk版本号
        platformSdkVersion = ManifestUtil.getMetaData(context,"btTrackPlatformSdkVersion",sdkVersion);
    }

    /**
     * The first call builds and returns the instance without touching trackId here; only later
     * calls take the else branch and overwrite trackId.
     */
    public static DeviceProperties getInstance() {
        if (instance == null) {
            synchronized (DeviceProperties.class) {
                if (instance == null) {
                    instance = new DeviceProperties();
                }
            }
        } else {
            // 对于已经初始化的对象，更新trackId
            instance.trackId = ReyunReflectUtil.getInstance().getDeviceId();
        }
        return instance;
    }
}
