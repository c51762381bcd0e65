// Stand-in for the Alibaba Cloud RUM monitoring SDK (com.alibabacloud.rum). Nothing is sent (no
// monitoring service here): start keeps the app id, config address, channel and environment, and
// counts the activities the app shows; setExtraInfo keeps the extra info.
package com.alibabacloud.rum;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class AlibabaCloudRum {
    public enum Env {
        PROD, GRAY, PRE, DAILY, LOCAL
    }

    private static String appId;
    private static String configAddress;
    private static String channelId;
    private static Env environment = Env.PROD;
    private static boolean started;
    private static int activityViews;
    private static final Map<String, Object> extraInfo = new HashMap<>();

    private AlibabaCloudRum() {
    }

    public static AlibabaCloudRum withAppID(String id) {
        appId = id;
        return new AlibabaCloudRum();
    }

    public AlibabaCloudRum withConfigAddress(String address) {
        configAddress = address;
        return this;
    }

    public AlibabaCloudRum withChannelID(String channel) {
        channelId = channel;
        return this;
    }

    public AlibabaCloudRum withEnvironment(Env env) {
        environment = env;
        return this;
    }

    /**
     * Unlike the real SDK, which collects monitoring data and uploads it to its service, this stub
     * only marks itself started and counts resumed activities.
     */
    public synchronized void start(Context context) {
        if (started) {
            return;
        }
        started = true;
        Context app = context.getApplicationContext();
        if (app instanceof Application) {
            ((Application) app).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    activityViews++;
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            });
        }
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static synchronized void setExtraInfo(Map info) {
        if (info != null) {
            extraInfo.putAll(info);
        }
    }

    public static boolean isStarted() {
        return started;
    }
}
