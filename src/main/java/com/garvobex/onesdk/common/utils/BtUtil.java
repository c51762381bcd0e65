/*
 * A lazily created singleton that reads the game's integer ids from the manifest meta-data on
 * every call, using the base module's application context. Nothing is cached, so each value
 * reflects the installed manifest.
 */
package com.garvobex.onesdk.common.utils;

import android.content.Context;

import com.garvobex.onesdk.common.constants.ManifestKey;
import com.garvobex.sdk.base.util.ContextBaseUtil;

/**
 * The game's ids from the manifest meta-data: game id, platform id and (deprecated) one id.
 */
public class BtUtil {
    /**
     * Platform id of the company's own (Tianti) platform; also the default when the meta-data is absent.
     */
    private static final int PLATFORM_TIANTI = 2;

    /**
     * Volatile, so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile BtUtil instance;

    public static BtUtil getInstance() {
        if (instance == null) {
            synchronized (BtUtil.class) {
                if (instance == null) {
                    instance = new BtUtil();
                }
            }
        }
        return instance;
    }

    private BtUtil() {
    }

    private Context getContext() {
        return ContextBaseUtil.getInstance().getApplicationContext();
    }

    public int getGameId() {
        // Returns 0 when the game id meta-data is missing or not a number.
        return ManifestUtil.getIntMetaData(getContext(), ManifestKey.KEY_GAME_ID, 0);
    }

    public int getPlatformId() {
        return ManifestUtil.getIntMetaData(getContext(), ManifestKey.KEY_PLATFORM_ID, PLATFORM_TIANTI);
    }

    /**
     * -1 when the game has no one id.
     */
    public int getOneId() {
        return ManifestUtil.getIntMetaData(getContext(), ManifestKey.KEY_ONE_ID, -1);
    }

    public boolean isPlatformTianti() {
        return getPlatformId() == PLATFORM_TIANTI;
    }
}
