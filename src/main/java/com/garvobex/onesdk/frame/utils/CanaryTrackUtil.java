/*
 * Sends one tracking event each time a canary config is requested, carrying the config id and the
 * request moment as string properties through the shared SaTrackManager.
 */
package com.garvobex.onesdk.frame.utils;

import com.garvobex.onesdk.track.SaTrackManager;
import com.garvobex.onesdk.track.constants.EventId;

import java.util.HashMap;
import java.util.Map;

public class CanaryTrackUtil {

    /**
     * Reports that the canary config canaryId was asked for at moment (1 init, 2 login, 3 enter game).
     */
    public static void requestTask(String canaryId, String moment) {
        Map<String, String> data = new HashMap<>();
        data.put("app_key", canaryId);
        data.put("moment", moment);
        SaTrackManager.getInstance().saTrackEvent(EventId.CANARY_REQUEST, data, true);
    }
}
