/*
 * Resolves the names and page addresses of the user protocol and the privacy policy from string
 * resources, using the context held by ContextBaseUtil. getProtocolUrl and getPrivacyUrl each pick
 * a resource pair by policy channel, and getUrl then picks release or debug within that pair, so
 * each page has four possible resources. Nothing is cached here: every call reads the channel and
 * the environment again.
 */
package com.garvobex.onesdk.frame.utils;

import android.content.Context;
import android.text.TextUtils;

import com.garvobex.onesdk.common.utils.EnvUtil;
import com.garvobex.onesdk.domain.happysugar.R;
import com.garvobex.sdk.base.util.ContextBaseUtil;

/**
 * Names and pages of the user protocol and the privacy policy. The string bt_policy_channel picks
 * whose policy applies: "1" the platform's, anything else the game's own; the debug pages are used
 * outside the release environment.
 */
public class PolicyUtil {

    public static final int POLICY_CHANNEL_GAME = 0;
    public static final int POLICY_CHANNEL_PLATFORM = 1;

    public static int getPolicyChannel() {
        String channel = getContext().getString(com.garvobex.onesdk.ui.happysugar.R.string.bt_policy_channel);
        // Only the exact string "1" selects the platform; for example "01" or "true" gives
        // POLICY_CHANNEL_GAME.
        return TextUtils.equals(channel, String.valueOf(POLICY_CHANNEL_PLATFORM)) ? POLICY_CHANNEL_PLATFORM : POLICY_CHANNEL_GAME;
    }

    public static String getProtocolName() {
        return getContext().getString(com.garvobex.onesdk.ui.happysugar.R.string.bt_policy_protocol);
    }

    public static String getPrivacyName() {
        return getContext().getString(com.garvobex.onesdk.ui.happysugar.R.string.bt_policy_privacy);
    }

    public static String getProtocolUrl() {
        if (getPolicyChannel() == POLICY_CHANNEL_PLATFORM) {
            return getUrl(R.string.bt_policy_protocol_url_platform, R.string.bt_policy_protocol_url_platform_debug);
        }
        return getUrl(R.string.bt_policy_protocol_url, R.string.bt_policy_protocol_url_debug);
    }

    public static String getPrivacyUrl() {
        if (getPolicyChannel() == POLICY_CHANNEL_PLATFORM) {
            return getUrl(R.string.bt_policy_privacy_url_platform, R.string.bt_policy_privacy_url_platform_debug);
        }
        return getUrl(R.string.bt_policy_privacy_url, R.string.bt_policy_privacy_url_debug);
    }

    private static String getUrl(int releaseId, int debugId) {
        // For example, the platform channel in a release environment makes getProtocolUrl read
        // bt_policy_protocol_url_platform, and a debug environment reads the _debug variant.
        return getContext().getString(EnvUtil.getInstance().isEnvRelease() ? releaseId : debugId);
    }

    private static Context getContext() {
        return ContextBaseUtil.getInstance().getContext();
    }
}
