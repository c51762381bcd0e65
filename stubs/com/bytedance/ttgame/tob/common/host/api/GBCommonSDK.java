// Stand-in for the Douyin game SDK's entry (com.bytedance.ttgame.tob). init succeeds on the main
// thread when it has an activity and a package channel, and fails with -1 otherwise; services are
// the local DataLinkReportService.
package com.bytedance.ttgame.tob.common.host.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.ttgame.tob.common.host.api.callback.InitCallback;
import com.bytedance.ttgame.tob.common.host.api.config.InitConfig;
import com.bytedance.ttgame.tob.optional.datalink.api.DataLinkReportService;

public class GBCommonSDK {
    private static Context appContext;
    private static Activity gameActivity;
    private static volatile boolean inited;

    public static void onCreate(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void setGameActivity(Activity activity) {
        gameActivity = activity;
    }

    /**
     * Unlike the real SDK, this init contacts no service: it checks only the activity and the
     * package channel before calling the callback on the main thread.
     */
    public static void init(Activity activity, InitCallback callback, InitConfig config) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (activity == null || config == null || TextUtils.isEmpty(config.getPackageChannel())) {
                callback.onFailed(-1, "activity or package channel missing");
                return;
            }
            if (appContext == null) {
                appContext = activity.getApplicationContext();
            }
            inited = true;
            callback.onSuccess();
        });
    }

    public static boolean isInited() {
        return inited;
    }

    /**
     * Only DataLinkReportService can be returned here; any other service class gives null,
     * although the real SDK provides other services as well.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> service) {
        if (service.isInstance(DataLinkReportService.getInstance())) {
            return (T) DataLinkReportService.getInstance();
        }
        return null;
    }
}
