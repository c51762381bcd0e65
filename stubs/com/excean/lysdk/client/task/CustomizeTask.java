// Stand-in for the cloud-gaming client's synchronous customize call. The stand-in host answers
// from the request: QQ, WeChat and Weibo sign-ins succeed for its own user (a test's call to
// answerNext can make the next one cancel or fail), Alipay and WeChat pay answer cancelled (payNext: paid), and the
// start-game request answers the device facts it knows. Not the real client.
package com.excean.lysdk.client.task;

import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.excean.lysdk.client.Response;
import com.excean.lysdk.client.request.CustomizeRequest;

import java.util.UUID;

public class CustomizeTask {
    public static final int ANSWER_OK = 0;
    public static final int ANSWER_FAILED = -1;
    public static final int ANSWER_CANCEL = -2;
    private static Integer nextAnswer;
    private static boolean nextPaid;

    private final Context context;

    public CustomizeTask(Context context) {
        this.context = context;
    }

    /** Test hook: how the host's user answers the next sign-in (ANSWER_*). */
    public static synchronized void answerNext(int answer) {
        nextAnswer = answer;
    }

    /** Test hook: the next cloud payment is paid, once. */
    public static synchronized void payNext() {
        nextPaid = true;
    }

    private static synchronized boolean takePaid() {
        boolean paid = nextPaid;
        nextPaid = false;
        return paid;
    }

    private static synchronized int takeAnswer() {
        int answer = nextAnswer == null ? ANSWER_OK : nextAnswer;
        nextAnswer = null;
        return answer;
    }

    public Response sendSyncCustomizeRequest(CustomizeRequest request) {
        Bundle in = request.getData();
        Bundle out = new Bundle();
        Log.i("CustomizeTask", "request " + in.keySet());
        String token = UUID.randomUUID().toString().replace("-", "");
        if (in.containsKey("qqAppId")) {
            int answer = takeAnswer();
            out.putInt("qqLoginResultStatus", answer);
            out.putString("qqLoginResultMsg", answer == ANSWER_OK ? "success" : answer == ANSWER_CANCEL ? "cancel" : "failed");
            if (answer == ANSWER_OK) {
                out.putString("qqLoginOpenId", "QQ" + Integer.toHexString(("host" + in.getString("qqAppId")).hashCode()).toUpperCase());
                out.putString("qqLoginAccessToken", token);
            }
        } else if (in.containsKey("wxScope")) {
            int answer = takeAnswer();
            out.putBoolean("wxLoginCancel", answer == ANSWER_CANCEL);
            if (answer == ANSWER_OK) {
                out.putString("wxLoginCode", "wxcode" + token.substring(0, 16));
            }
        } else if (in.containsKey("wbAppid")) {
            int answer = takeAnswer();
            out.putInt("wbResultStatus", answer);
            out.putString("wbResultMsg", answer == ANSWER_OK ? "success" : answer == ANSWER_CANCEL ? "cancel" : "failed");
            if (answer == ANSWER_OK) {
                out.putString("wbLoginUid", String.valueOf(Math.abs(("host" + in.getString("wbAppid")).hashCode())));
                out.putString("wbAccessToken", token);
            }
        } else if (in.containsKey("aliPayInfo")) {
            out.putString("aliPayResult", takePaid() ? "{\"resultStatus\":\"9000\",\"memo\":\"\",\"result\":\"paid\"}"
                    : "{\"resultStatus\":\"6001\",\"memo\":\"用户中途取消\",\"result\":\"\"}");
        } else if (in.containsKey("wxPayAppId")) {
            out.putInt("wxPayResult", takePaid() ? 0 : -2);
        } else if (in.containsKey("btPermissionMode")) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            out.putString("weiduanVersion", "1.0.0");
            out.putString("androidId", androidId);
            out.putString("deviceCode", androidId);
            out.putString("deviceIdType", "androidId");
            out.putLong("currentTimeMillis", System.currentTimeMillis());
        }
        return new Response(out);
    }
}
