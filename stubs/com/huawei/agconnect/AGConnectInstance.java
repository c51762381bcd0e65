// Stand-in for the vendor push SDK's entry: keeps the options it was initialised with.
package com.huawei.agconnect;

import android.content.Context;

import org.json.JSONObject;

public class AGConnectInstance {
    private static AGConnectInstance instance;
    private final JSONObject options;

    private AGConnectInstance(JSONObject options) {
        this.options = options;
    }

    public static synchronized void initialize(Context context, AGConnectOptionsBuilder builder) {
        instance = new AGConnectInstance(builder.getOptions());
    }

    public static AGConnectInstance getInstance() {
        return instance;
    }

    public JSONObject getOptions() {
        return options;
    }
}
