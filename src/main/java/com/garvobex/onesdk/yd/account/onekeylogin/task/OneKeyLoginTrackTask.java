/*
 * Reports one-key login analytics events through SaTrackManager, and each handle method sends them
 * with anonymity set to true. Each handler builds a string map that includes useTime. On failure
 * paths it adds errorCode and errorDes, taken from a TokenRet or a parsed accelerate result. When
 * neither is available, these default to "-1" and "error".
 */
package com.garvobex.onesdk.yd.account.onekeylogin.task;

import android.text.TextUtils;

import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.track.SaTrackManager;
import com.garvobex.onesdk.track.constants.EventId;
import com.garvobex.onesdk.yd.account.onekeylogin.entity.OneKeyAccelerateResult;
import com.google.gson.Gson;
import com.mobile.auth.gatewayauth.model.TokenRet;

import java.util.HashMap;
import java.util.Map;

public class OneKeyLoginTrackTask {

    public static void trackEvent(String eventId, Map<String, String> param, boolean anonymity) {
        SaTrackManager.getInstance().saTrackEvent(eventId, param, anonymity);
    }

    public static void trackEvent(String eventId, boolean anonymity) {
        SaTrackManager.getInstance().saTrackEvent(eventId, anonymity);
    }

    public static void handleCheckResultTrack(TokenRet tokenRet, String event, long useTime) {
        Map<String, String> param = new HashMap<>();
        param.put("useTime", String.valueOf(useTime));
        // Only ONE_KEY_CHECK_SUCCESS counts as success, and every other event name gets the error
        // fields. The event must be non-null, because equals is called on it.
        if (event.equals(EventId.ONE_KEY_CHECK_SUCCESS)) {
            SaTrackManager.getInstance().saTrackEvent(event, param, true);
        } else {
            // A null TokenRet still produces a failure event, with fallback values "-1" and
            // "error".
            String errorCode = tokenRet != null ? tokenRet.getCode() : "-1";
            String errorDes = tokenRet != null ? tokenRet.getMsg() : "error";
            param.put("errorCode", errorCode);
            param.put("errorDes", errorDes);
            trackEvent(event, param, true);
        }
    }

    public static void handleLoginResultTrack(String event, TokenRet tokenRet, long useTime, String simCarrier, int loginType) {
        Map<String, String> param = new HashMap<>();
        // A switch on a null string throws NullPointerException. Only these two events add fields,
        // and any other event is tracked with an empty map.
        switch (event) {
            case EventId.ONE_KEY_LOGIN_TOKEN_FAILED:
                String errorCode = tokenRet != null ? tokenRet.getCode() : "-1";
                String errorDes = tokenRet != null ? tokenRet.getMsg() : "error";
                param.put("errorCode", errorCode);
                param.put("errorDes", errorDes);
                // The SIM carrier is recorded only on token failure and may be null, which HashMap
                // accepts.
                param.put("simCarrier", simCarrier);
                param.put("useTime", String.valueOf(useTime));
                break;
            case EventId.ONE_KEY_LOGIN_TOKEN_SUCCESS:
                param.put("useTime", String.valueOf(useTime));
                break;
        }
        trackEvent(event, param, true);
    }

    public static void handleAccelerateResultTrack(String simCarrier, String accelerateResp, long useTime) {
        String event;
        Map<String, String> param = new HashMap<>();
        param.put("useTime", String.valueOf(useTime));
        param.put("simCarrier", simCarrier);
        // A null or empty accelerate response means success. Any non-empty body is reported as
        // failure, even when it parses, with its code and message.
        if (TextUtils.isEmpty(accelerateResp)) {
            event = EventId.ONE_KEY_ACCELERATE_SUCCESS;
            trackEvent(event, param, true);
            return;
        }
        OneKeyAccelerateResult result = null;
        try {
            result = new Gson().fromJson(accelerateResp, OneKeyAccelerateResult.class);
        } catch (Exception e) {
            // Malformed JSON is only logged, and the error fields then fall back to "-1" and
            // "error".
            LogUtil.e("OneKeyAccelerateResult fromJson exception: " + e.getMessage() + ", json=" + accelerateResp);
        }
        String errorCode = result != null ? result.getCode() : "-1";
        String errorDes = result != null ? result.getMsg() : "error";
        param.put("errorCode", errorCode);
        param.put("errorDes", errorDes);
        event = EventId.ONE_KEY_ACCELERATE_FAILED;
        trackEvent(event, param, true);
    }

}
