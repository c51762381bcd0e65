/*
 * Reads the environment number from the manifest meta-data on every call, through a lazily created
 * singleton, so the value is never cached. The boolean helpers compare it against the constants.
 */
package com.garvobex.onesdk.common.utils;

import com.garvobex.onesdk.common.constants.ManifestKey;
import com.garvobex.sdk.base.util.ContextBaseUtil;

/**
 * The server environment the game is built for, from the "debugconfig" meta-data:
 * 0 or absent release, 1 debug, 2 sandbox, 3 local, 4 personal, 5 zc test. HostUtil picks its hosts by it.
 */
public class EnvUtil {
    public static final int ENV_RELEASE = 0;
    public static final int ENV_DEBUG = 1;
    public static final int ENV_SANDBOX = 2;
    public static final int ENV_LOCAL = 3;
    public static final int ENV_PERSONAL = 4;
    public static final int ENV_ZC_TEST = 5;

    private static volatile EnvUtil instance;

    public static EnvUtil getInstance() {
        if (instance == null) {
            synchronized (EnvUtil.class) {
                if (instance == null) {
                    instance = new EnvUtil();
                }
            }
        }
        return instance;
    }

    private EnvUtil() {
    }

    public int getEnv() {
        int env = ManifestUtil.getIntMetaData(ContextBaseUtil.getInstance().getApplicationContext(), ManifestKey.KEY_DEBUG_CONFIG, ENV_RELEASE);
        // Numbers outside 0 to 5 fall back to release; for example, 7 or -1 gives 0. A value that
        // is not a number already arrives as 0 from ManifestUtil. Callers therefore only ever see
        // one of the listed constants.
        return env < ENV_RELEASE || env > ENV_ZC_TEST ? ENV_RELEASE : env;
    }

    public boolean isEnvRelease() {
        return getEnv() == ENV_RELEASE;
    }

    public boolean isEnvDebug() {
        return getEnv() == ENV_DEBUG;
    }
}
