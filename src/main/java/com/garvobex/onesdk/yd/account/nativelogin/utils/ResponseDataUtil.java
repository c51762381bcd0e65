/*
 * Picks the message text for a failed request. Example: code -100 with message "x" gives the
 * prompt text, since -100 counts as a transport failure. Any other code with message "Bad" gives
 * "Bad". Any other code with an empty message gives the prompt. A missing prompt becomes an empty
 * string.
 */
package com.garvobex.onesdk.yd.account.nativelogin.utils;

import android.text.TextUtils;

import com.garvobex.onesdk.common.entity.HttpErrorResponseEnum;
import com.garvobex.onesdk.common.utils.PromptMsgUtil;
import com.garvobex.sdk.base.util.ContextBaseUtil;

/**
 * Turns request failures into the text shown to the user. Transport failures (and -100, an
 * unreadable reply) get the prompt text; other failures keep a non-empty server message. Never
 * returns null.
 */
public class ResponseDataUtil {
    private static final String KEY_NETWORK_FAIL = "native_login_network_connection_fail";
    private static final String KEY_SMS_CODE_FAIL = "native_get_sms_code_network_connection_fail";

    public static String getNetworkFailMsg(int code, String msg) {
        return getNetworkFailMsg(code, msg, KEY_NETWORK_FAIL);
    }

    public static String getNetworkFailMsg(int code, String msg, String promptKey) {
        if (!isTransportFailure(code) && !TextUtils.isEmpty(msg)) {
            return msg;
        }
        return getPrompt(promptKey);
    }

    public static String getSmsCodeFailedMsg(int code) {
        // The code is ignored; the SMS prompt is always returned.
        return getPrompt(KEY_SMS_CODE_FAIL);
    }

    private static boolean isTransportFailure(int code) {
        return code == -100 || code == HttpErrorResponseEnum.NORMAL.code || code == HttpErrorResponseEnum.REPEATEDLY.code;
    }

    private static String getPrompt(String key) {
        String text = PromptMsgUtil.getPromptMsg(ContextBaseUtil.getInstance().getContext(), key, 3);
        // Maps a missing prompt to an empty string, so callers can show the result without a null
        // check.
        return text == null ? "" : text;
    }
}
