// Stand-in for Weibo's authorisation page: it answers at once and closes. Its user (a fixed uid
// per app key) agrees, unless a test's call to answerNext chose a cancel or an error. Not the real SDK.
package com.sina.weibo.sdk.openapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

public class WbAuthStandInActivity extends Activity {
    public static final int ANSWER_OK = 0;
    public static final int ANSWER_ERROR = -1;
    public static final int ANSWER_CANCEL = -2;
    public static final int REQUEST_AUTH = 32973;
    static final String EXTRA_APP_KEY = "standin_wb_app_key";
    static final String EXTRA_UID = "standin_wb_uid";
    static final String EXTRA_TOKEN = "standin_wb_token";
    static final String EXTRA_EXPIRES = "standin_wb_expires";
    static final String EXTRA_ERROR_CODE = "standin_wb_error_code";
    static final String EXTRA_ERROR_MSG = "standin_wb_error_msg";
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
        if (answer == ANSWER_OK) {
            String appKey = String.valueOf(getIntent().getStringExtra(EXTRA_APP_KEY));
            data.putExtra(EXTRA_UID, String.valueOf(5000000000L + Math.abs(("standin-wb-user:" + appKey).hashCode())));
            data.putExtra(EXTRA_TOKEN, "2.00" + UUID.randomUUID().toString().replace("-", ""));
            data.putExtra(EXTRA_EXPIRES, System.currentTimeMillis() + 30L * 24 * 3600 * 1000);
            setResult(RESULT_OK, data);
        } else if (answer == ANSWER_CANCEL) {
            setResult(RESULT_CANCELED);
        } else {
            data.putExtra(EXTRA_ERROR_CODE, 21327);
            data.putExtra(EXTRA_ERROR_MSG, "授权失败");
            setResult(RESULT_OK, data);
        }
        finish();
    }
}
