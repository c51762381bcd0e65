/*
 * A lazily created, process-wide holder. Callers set its values as plain fields and other classes
 * read them; for example, NetworkListener skips reporting while the context is null.
 */
package com.jalsania.yunwei.netkite.util;

import android.content.Context;

/**
 * Shared values of the network monitor: context, game id and device code.
 */
public class IDataPoolHandleImpl {
    /**
     * volatile supports the double-checked creation in getInstance.
     */
    private static volatile IDataPoolHandleImpl instance;
    private Context context;
    private String gameId;
    private String imei;

    public static IDataPoolHandleImpl getInstance() {
        if (instance == null) {
            synchronized (IDataPoolHandleImpl.class) {
                if (instance == null) {
                    instance = new IDataPoolHandleImpl();
                }
            }
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        // Keeps only the application context, so an activity passed in is not held past its
        // lifetime.
        this.context = context == null ? null : context.getApplicationContext();
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }
}
