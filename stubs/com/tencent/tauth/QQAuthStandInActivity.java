// Stand-in for QQ's authorisation page: it answers the sign-in at once and closes. Its user
// (a fixed open id per app) agrees, unless a test's call to answerNext chose a cancel or an error.
// The answer is returned as the activity result that Tencent.onActivityResultData reads. Not the real SDK.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.UUID;

public class QQAuthStandInActivity extends Activity {
    public static final int ANSWER_OK = 0;
    public static final int ANSWER_ERROR = -1;
    public static final int ANSWER_CANCEL = -2;
    static final String EXTRA_APP_ID = "standin_qq_app_id";
    static final String EXTRA_SCOPE = "standin_qq_scope";
    static final String EXTRA_FROM_QQ = "standin_qq_result";
    private static Integer nextAnswer;

    /** Test hook: the user's answer (ANSWER_*) to the next sign-in. */
    public static synchronized void answerNext(int answer) {
        nextAnswer = answer;
    }

    private static synchronized int takeAnswer() {
        int answer = nextAnswer == null ? ANSWER_OK : nextAnswer;
        nextAnswer = null;
        return answer;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int answer = takeAnswer();
        Intent data = new Intent();
        data.putExtra(EXTRA_FROM_QQ, true);
        if (answer == ANSWER_OK) {
            try {
                JSONObject response = new JSONObject();
                response.put("ret", 0);
                response.put("openid", openId(getIntent().getStringExtra(EXTRA_APP_ID)));
                response.put("access_token", UUID.randomUUID().toString().replace("-", "").toUpperCase());
                response.put("expires_in", "7776000");
                data.putExtra(Tencent.EXTRA_RESPONSE, response.toString());
            } catch (Exception e) {
                data.putExtra(Tencent.EXTRA_ERROR_CODE, -4);
            }
            setResult(RESULT_OK, data);
        } else if (answer == ANSWER_CANCEL) {
            setResult(RESULT_CANCELED, data);
        } else {
            data.putExtra(Tencent.EXTRA_ERROR_CODE, -6);
            data.putExtra(Tencent.EXTRA_ERROR_MSG, "授权失败");
            setResult(RESULT_OK, data);
        }
        finish();
    }

    private static String openId(String appId) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(("standin-qq-user:" + appId).getBytes("UTF-8"))) {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }
}
