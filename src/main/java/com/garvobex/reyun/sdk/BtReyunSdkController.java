/*
 * Wraps SolarEngineManager in static calls for attribution and account tracking. init sets the
 * channel, debug mode and device-identifier collection, then records in a static flag whether the
 * engine reported success. getDeviceId reads that flag. register and login each send a JSON
 * payload carrying the account id, track the event, flush it at once, and post a record of the
 * call on OnePluginBus. The success flag is the only shared state.
 */
package com.garvobex.reyun.sdk;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.garvobex.onesdk.common.utils.DebugUtil;
import com.garvobex.onesdk.event.callback.OnMethodInvokeEvent;
import com.garvobex.onesdk.oneplugin.bus.OnePluginBus;
import com.reyun.plugin.oaid.GetOaidManager;
import com.reyun.solar.engine.OnAttributionListener;
import com.reyun.solar.engine.OnInitializationCallback;
import com.reyun.solar.engine.SolarEngineConfig;
import com.reyun.solar.engine.SolarEngineManager;
import com.reyun.solar.engine.infos.SELoginEventModel;
import com.reyun.solar.engine.infos.SERegisterEventModel;

import org.json.JSONException;
import org.json.JSONObject;

public class BtReyunSdkController {
    private static final String LOG_TAG = "BtReyunSDK";

    /**
     * Set to true only inside the init callback when the result is 0, and never reset. getDeviceId
     * returns null until then.
     */
    private static boolean isInitSuccess = false;

    private static void printLog(String message) {
        Log.i(LOG_TAG, "[" + LOG_TAG + "] " + message);
    }

    /**
     * Each post carries a fixed source label, the event name and the same data string that was
     * logged.
     */
    private static void postEvent(String eventName, String data) {
        OnePluginBus.INSTANCE.post(new OnMethodInvokeEvent("热云", eventName, data));
    }

    public static void preInit(Context context, String appKey) {
        printLog("preInit appKey：" + appKey);
        SolarEngineManager.getInstance().preInit(context, appKey);
    }

    public static void init(Application application, String appKey, String channelId) {
        // A null or empty channel falls back to "default". That value goes both to setChannel and
        // into the posted data string.
        if (TextUtils.isEmpty(channelId)) {
            channelId = "default";
        }
        String data = "appKey=" + appKey + ",channelId=" + channelId;
        printLog("initWithKeyAndChannelId：" + data);
        SolarEngineManager.getInstance().setChannel(channelId);
        SolarEngineConfig.Builder builder = new SolarEngineConfig.Builder();
        // The debug flag is applied twice: here on the builder, and again below on the built
        // config.
        if (DebugUtil.getInstance().isLogFlag()) {
            builder.logEnabled();
            builder.isDebugModel(true);
        }
        builder.isOAIDEnabled(true);
        builder.isImeiEnabled(true);
        builder.isAndroidIDEnabled(true);
        SolarEngineConfig config = builder.build();
        if (DebugUtil.getInstance().isLogFlag()) {
            printLog("已开启调试开关");
            config.setDebugModel(true);
        }
        config.setOnAttributionListener(new OnAttributionListener() {
            @Override
            public void onAttributionSuccess(JSONObject attributionInfo) {
                printLog("onAttributionSuccess");
            }

            @Override
            public void onAttributionFail(int fail) {
                printLog("onAttributionFail, error = " + fail);
            }
        });
        // The init event below is posted right after initialize is called, without waiting for
        // this callback. So the event does not mean initialization succeeded.
        SolarEngineManager.getInstance().initialize(application, appKey, config, new OnInitializationCallback() {
            @Override
            public void onInitializationCompleted(int result) {
                printLog("onInitializationCompleted code = " + result);
                // a result code of 0 means initialization succeeded
                if (result == 0) {
                    isInitSuccess = true;
                }
            }
        });
        postEvent("初始化", data);
    }

    public static void register(String accountId, String accountType) {
        String data = "accountId = " + accountId + ",userType = " + accountType;
        printLog("setRegisterWithAccountID：" + data);
        JSONObject jsonObject = new JSONObject();
        try {
            // If put throws, the exception is swallowed and the payload goes out as an empty
            // object.
            jsonObject.put("userId", accountId);
        } catch (JSONException ignored) {
        }
        // A null or empty accountType becomes "". The second argument is always "success",
        // whatever the outcome.
        SERegisterEventModel eventModel = new SERegisterEventModel(TextUtils.isEmpty(accountType) ? "" : accountType, "success", jsonObject);
        SolarEngineManager.getInstance().trackAppRegister(eventModel);
        // Sends the queued register event now instead of leaving it for later reporting.
        SolarEngineManager.getInstance().reportEventImmediately();
        postEvent("注册", data);
    }

    public static void login(String accountId, String accountType) {
        String data = "accountId = " + accountId + ",userType = " + accountType;
        printLog("setLoginSuccessBusiness：" + data);
        // The account id is handed to the engine before the login event is tracked and flushed.
        SolarEngineManager.getInstance().login(accountId);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", accountId);
        } catch (JSONException ignored) {
        }
        SELoginEventModel eventModel = new SELoginEventModel(TextUtils.isEmpty(accountType) ? "" : accountType, "success", jsonObject);
        SolarEngineManager.getInstance().trackAppLogin(eventModel);
        SolarEngineManager.getInstance().reportEventImmediately();
        postEvent("登录", data);
    }

    /**
     * Unlike register and login, logout tracks no event and posts nothing on the bus.
     */
    public static void logout() {
        printLog("logout");
        SolarEngineManager.getInstance().logout();
    }

    public static void setOaid(String oaid) {
        printLog("setOaid oaid = " + oaid);
        GetOaidManager.getInstance().setOaid(oaid);
    }

    public static String getDeviceId() {
        // Returns null while the init callback has not yet reported result 0, for example straight
        // after init is called.
        if (!isInitSuccess) {
            printLog("getDeviceId 还未初始化成功");
            return null;
        }
        String distinctId = SolarEngineManager.getInstance().getDistinctId();
        printLog("getDeviceId：" + distinctId);
        return distinctId;
    }
}
