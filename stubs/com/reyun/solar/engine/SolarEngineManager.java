// Stand-in for the SolarEngine attribution SDK (com.reyun). Nothing is sent (no attribution
// service here): initialize answers 0 on the main thread when it has an app key (1 otherwise) and
// the attribution listener with a failure; tracked events wait in a queue until
// reportEventImmediately moves them to reported(). The distinct id is a UUID kept in the app's
// preferences.
package com.reyun.solar.engine;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.reyun.solar.engine.infos.SELoginEventModel;
import com.reyun.solar.engine.infos.SERegisterEventModel;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SolarEngineManager {
    public static final int ATTRIBUTION_NO_SERVICE = 100;
    private static final SolarEngineManager INSTANCE = new SolarEngineManager();
    private Context context;
    private String appKey;
    private String channel;
    private String accountId;
    private boolean initialized;
    private final List<Object> pending = new ArrayList<>();
    private final List<Object> reported = new ArrayList<>();

    public static SolarEngineManager getInstance() {
        return INSTANCE;
    }

    public void preInit(Context context, String appKey) {
        this.context = context.getApplicationContext();
        this.appKey = appKey;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void initialize(Application application, String appKey, SolarEngineConfig config, OnInitializationCallback callback) {
        context = application.getApplicationContext();
        this.appKey = appKey;
        new Handler(Looper.getMainLooper()).post(() -> {
            initialized = !TextUtils.isEmpty(appKey);
            if (callback != null) {
                callback.onInitializationCompleted(initialized ? 0 : 1);
            }
            if (initialized && config != null && config.attributionListener != null) {
                config.attributionListener.onAttributionFail(ATTRIBUTION_NO_SERVICE);
            }
        });
    }

    public synchronized void trackAppRegister(SERegisterEventModel model) {
        pending.add(model);
    }

    public synchronized void trackAppLogin(SELoginEventModel model) {
        pending.add(model);
    }

    /**
     * The real SDK uploads queued events, but this stub only moves them into the list that
     * reported() copies. It also does nothing until initialize's posted task has set initialized,
     * so a call made on the main thread straight after initialize leaves the events queued for a
     * later call.
     */
    public synchronized void reportEventImmediately() {
        if (initialized) {
            reported.addAll(pending);
            pending.clear();
        }
    }

    public synchronized List<Object> reported() {
        return new ArrayList<>(reported);
    }

    public void login(String accountId) {
        this.accountId = accountId;
    }

    public void logout() {
        accountId = null;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getChannel() {
        return channel;
    }

    public String getDistinctId() {
        if (context == null) {
            return null;
        }
        SharedPreferences sp = context.getSharedPreferences("solar_engine", Context.MODE_PRIVATE);
        String id = sp.getString("distinct_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString("distinct_id", id).apply();
        }
        return id;
    }
}
