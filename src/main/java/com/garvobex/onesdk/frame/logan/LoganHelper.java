/*
 * Wraps the BtLoganManager singleton in a lazily created helper: init configures it with the
 * game's ids, frame SDK version and release flag, and the other methods forward uploads, log
 * lines, privacy state and the server address to it. Upload results reach the caller through one
 * fixed internal listener that relays to whichever external listener is set at that moment.
 */
package com.garvobex.onesdk.frame.logan;

import android.app.Activity;
import android.content.Context;

import com.garvobex.logan.sdk.BtLoganManager;
import com.garvobex.logan.sdk.listener.BtLoganGlobalListener;
import com.garvobex.onesdk.common.utils.BtUtil;
import com.garvobex.onesdk.common.utils.DeviceCodeUtil;
import com.garvobex.onesdk.common.utils.EnvUtil;
import com.garvobex.onesdk.frame.BuildConfig;

public class LoganHelper {
    /**
     * Created once in the constructor and passed to BtLoganManager in init, so the external
     * listener can be set or swapped after init without initializing again.
     */
    private final BtLoganGlobalListener listener;
    private BtLoganGlobalListener externalLoganListener;
    public void setExternalLoganListener(BtLoganGlobalListener externalLoganListener) {
        this.externalLoganListener = externalLoganListener;
    }

    private static class Holder {
        /**
         * Built when getInstance first loads Holder, and the JVM's class initialization lets that
         * happen only once.
         */
        private static final LoganHelper INSTANCE = new LoganHelper();
    }

    private LoganHelper() {
        listener = new BtLoganGlobalListener() {
            @Override
            public void onUploadResult(int code, String msg, String uploadId) {
                if(externalLoganListener != null) {
                    externalLoganListener.onUploadResult(code,msg,uploadId);
                }
            }
        };
    }

    public static LoganHelper getInstance() {
        return Holder.INSTANCE;
    }

    public void init(Context context) {
        BtLoganManager.getInstance().init(
                context,
                BtUtil.getInstance().getOneId(),
                BtUtil.getInstance().getGameId(),
                BtUtil.getInstance().getPlatformId(),
                BuildConfig.FRAME_SDK_VERSION,
                Boolean.valueOf(EnvUtil.getInstance().isEnvRelease()),
                false,
                listener
        );
        // Runs in the same call right after init, so registration always follows configuration.
        BtLoganManager.getInstance().registerApplication();
    }

    public void setPrivacyChecked(Context context){
        BtLoganManager.getInstance().setPrivacyChecked();
        // The device code is handed to the manager only after privacy has been marked as checked.
        BtLoganManager.getInstance().setDeviceCode(DeviceCodeUtil.getDeviceCode(context));
    }

    public void upload(Activity activity,String reason,boolean isUserUpload) {
        BtLoganManager.getInstance().upload(activity,reason,isUserUpload);
    }

    public void logUnity(String message) {
        BtLoganManager.getInstance().logUnity(message);
    }

    public void onDestroy() {
        BtLoganManager.getInstance().onDestroy();
    }

    public void logSDK(String message) {
        BtLoganManager.getInstance().logCommon(message);
    }

    /**
     * 设置日志服务器
     */
    public void setServerUrl(String url) {
        BtLoganManager.getInstance().setServerUrl(url);
    }
}
