/*
 * Builds analytics parameter maps for third-party login and phone-binding steps and passes each
 * map to SaTrackManager.saTrackEvent with the flag true. The methods are independent and keep no
 * state. Most optional strings are added only when non-empty, so a missing platform or reason
 * omits the key instead of sending a blank value.
 */
package com.garvobex.onesdk.yd.account.thirdlogin.utils;

import android.text.TextUtils;

import com.garvobex.onesdk.track.SaTrackManager;
import com.garvobex.onesdk.track.constants.EventId;

import java.util.HashMap;
import java.util.Map;

public class ThirdPartLoginEventUtil {

    public static void loginStart(String loginPlatform) {
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(loginPlatform)) {
            params.put("login_platform", loginPlatform);
        }
        SaTrackManager.getInstance().saTrackEvent(EventId.THIRD_LOGIN_START, params, true);
    }

    public static void yunLoginStart(String loginPlatform) {
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(loginPlatform)) {
            params.put("login_platform", loginPlatform);
        }
        SaTrackManager.getInstance().saTrackEvent(EventId.YUNDUAN_THIRD_LOGIN_REQUEST, params, true);
    }

    public static void loginCallback(String loginPlatform, String loginResult, String failReason) {
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(loginPlatform)) {
            params.put("login_platform", loginPlatform);
        }
        if (!TextUtils.isEmpty(loginResult)) {
            params.put("login_result", loginResult);
        }
        if (!TextUtils.isEmpty(failReason)) {
            params.put("fail_reason", failReason);
        }
        SaTrackManager.getInstance().saTrackEvent(EventId.THIRD_LOGIN_CALLBACK, params, true);
    }

    public static void taptapBindPhoneLayoutClickBack() {
        // No parameters are attached, so the overload without a map is used.
        SaTrackManager.getInstance().saTrackEvent(EventId.NATIVE_LOGIN_TAP_BIND_PHONE_CLICK_BACK, true);
    }

    public static void tapLoginAuthSuccessIsBindPhone(boolean isBindPhone) {
        Map<String, String> params = new HashMap<>();
        // String.valueOf turns the flag into the text "true" or "false".
        params.put("is_bd_phone", String.valueOf(isBindPhone));
        SaTrackManager.getInstance().saTrackEvent(EventId.NATIVE_LOGIN_TAP_BIND_PHONE_STATUS, params, true);
    }

    public static void taptapBindPhoneLayoutClickCaptcha() {
        // Like the back-click event, this is sent through the overload without a map.
        SaTrackManager.getInstance().saTrackEvent(EventId.NATIVE_LOGIN_TAP_BIND_PHONE_GET_CAPTCHA, true);
    }

    public static void taptapBindPhoneLayoutBindStatus(String bdStatus, String bdResult, String bdFailReason, String bdAccount) {
        Map<String, String> params = new HashMap<>();
        // Unlike the other values, bd_status and bd_result are put without an emptiness check;
        // HashMap accepts a null value here.
        params.put("bd_status", bdStatus);
        params.put("bd_result", bdResult);
        if (!TextUtils.isEmpty(bdFailReason)) {
            params.put("bd_fail_reason", bdFailReason);
        }
        if (!TextUtils.isEmpty(bdAccount)) {
            // The bound account is reported under the key baitianid only when it is non-empty.
            params.put("baitianid", bdAccount);
        }
        SaTrackManager.getInstance().saTrackEvent(EventId.NATIVE_LOGIN_TAP_BIND_PHONE_RESULT, params, true);
    }

    /**
     * Only the platform is sent; the controller calls this after a successful code in runningOnYun
     * mode.
     */
    public static void yunLoginCallback(String loginPlatform) {
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(loginPlatform)) {
            params.put("login_platform", loginPlatform);
        }
        SaTrackManager.getInstance().saTrackEvent(EventId.YUNDUAN_THIRD_LOGIN_RECEIVE_SUCCESS, params, true);
    }
}
