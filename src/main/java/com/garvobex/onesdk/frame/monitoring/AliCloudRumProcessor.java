/*
 * Starts AlibabaCloudRum monitoring at most once, guarded by whether the library is on the
 * classpath, by a manifest switch, and by a manifest app id and config address. The singleton's
 * constructor probes for the library, init checks the guards and starts it, and
 * onPermissionRequired later attaches the device code as extra info only once init has completed.
 */
package com.garvobex.onesdk.frame.monitoring;

import android.content.Context;
import android.text.TextUtils;

import com.alibabacloud.rum.AlibabaCloudRum;
import com.garvobex.onesdk.common.utils.BtUtil;
import com.garvobex.onesdk.common.utils.DeviceCodeUtil;
import com.garvobex.onesdk.common.utils.EnvUtil;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.common.utils.ManifestUtil;

import java.util.HashMap;
import java.util.Map;

public class AliCloudRumProcessor {
    private boolean isReady;
    private boolean isInit;
    private String mAppId;
    private String mConfigAddress;
    private boolean isEnable;
    private AliCloudRumProcessor() {
        // Catching Throwable covers both a missing class and a linkage error, leaving isReady
        // false so init does nothing.
        try{
            // 检查是否引入了AlibabaCloudRum
            Class.forName("com.alibabacloud.rum.AlibabaCloudRum");
            isReady = true;
        }catch (Throwable e) {
            e.printStackTrace();
            LogUtil.p("未引入AlibabaCloudRum");
            isReady = false;
        }
    }

    private static class Holder {
        private static final AliCloudRumProcessor INSTANCE = new AliCloudRumProcessor();
    }

    public static AliCloudRumProcessor getInstance() {
        return AliCloudRumProcessor.Holder.INSTANCE;
    }

    public void init(Context context){
        if(isInit) {
            LogUtil.p("AliCloudRumProcessor 重复初始化");
            return;
        }
        if(!isReady) {
            LogUtil.p("未引入AlibabaCloudRum");
            return;
        }
        // The switch defaults to true, so monitoring is on unless the manifest sets btAliRumEnable
        // to false.
        isEnable = ManifestUtil.getBooleanMetaData(context, "btAliRumEnable", true);
        if (!isEnable) {
            LogUtil.p("配置关闭AlibabaCloudRum");
            return;
        }
        try {
            mAppId = ManifestUtil.getMetaData(context, "btAliRumAppId");
            mConfigAddress = ManifestUtil.getMetaData(context, "btAliRumAddress");
            if (!TextUtils.isEmpty(mAppId) && !TextUtils.isEmpty(mConfigAddress)) {
                AlibabaCloudRum.withAppID(mAppId)
                        .withConfigAddress(mConfigAddress)
                        .withChannelID(String.valueOf(BtUtil.getInstance().getOneId()))
                        .withEnvironment(EnvUtil.getInstance().isEnvRelease() ? AlibabaCloudRum.Env.PROD : AlibabaCloudRum.Env.DAILY)
                        .start(context);
            } else {
                // Returning here leaves isInit false, so a later init call made once the meta-data
                // is present can still start the library.
                LogUtil.e("btAliRumAppId、btAliRumAddress为空");
                return;
            }

        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("AlibabaCloudRum start error");
        }
        // Reached both after a successful start and after start threw, so in either case later
        // init calls return early.
        isInit = true;
    }

    public void onPermissionRequired(Context context) {
        if(!isInit) {
            LogUtil.p("AliCloudRumProcessor OnPermissionRequired 未初始化不进行调用");
            return;
        }
        Map extraInfo = new HashMap<>();
        extraInfo.put("devices_bt_device_id", DeviceCodeUtil.getDeviceCode(context));
        AlibabaCloudRum.setExtraInfo(extraInfo);
    }


}
