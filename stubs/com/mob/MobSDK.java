// Stand-in for the Mob SDK entry used by the share service: keeps the app context and the
// privacy grant the app submits; ShareSDK's stand-in refuses to share until it is granted.
package com.mob;

import android.content.Context;

public class MobSDK {
    private static Context context;
    private static boolean policyGranted;
    private static MobCustomController customController;

    public static void init(Context ctx, String appKey, String appSecret) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static void submitPolicyGrantResult(MobCustomController controller, boolean granted) {
        customController = controller;
        policyGranted = granted;
    }

    public static boolean isPolicyGranted() {
        return policyGranted;
    }

    public static MobCustomController getCustomController() {
        return customController;
    }
}
