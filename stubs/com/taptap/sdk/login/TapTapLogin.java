// Stand-in for the TapTap SDK's sign-in. After TapTapSdk.init, loginWithScopes answers on the main
// thread for the stand-in TapTap user (fixed ids per client id, a new MAC key each time), unless a
// test's call to answerNext chose a cancel or a failure. The account stays signed in until logout.
// Not the real SDK.
package com.taptap.sdk.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.core.TapTapSdkOptions;
import com.taptap.sdk.kit.internal.callback.TapTapCallback;
import com.taptap.sdk.kit.internal.exception.TapTapException;

import java.util.UUID;

public class TapTapLogin {
    public static final int ANSWER_OK = 0;
    public static final int ANSWER_FAILED = -1;
    public static final int ANSWER_CANCEL = -2;
    private static Integer nextAnswer;
    private static TapTapAccount currentAccount;

    /** Test hook: the user's answer (ANSWER_*) to the next sign-in. */
    public static synchronized void answerNext(int answer) {
        nextAnswer = answer;
    }

    private static synchronized int takeAnswer() {
        int answer = nextAnswer == null ? ANSWER_OK : nextAnswer;
        nextAnswer = null;
        return answer;
    }

    public static synchronized TapTapAccount getCurrentTapAccount() {
        return currentAccount;
    }

    public static synchronized void logout() {
        currentAccount = null;
    }

    /**
     * The activity and scopes are ignored in this stub, unlike the real SDK, which asks the user
     * to grant the listed scopes before signing in.
     */
    public static void loginWithScopes(Activity activity, String[] scopes, TapTapCallback<TapTapAccount> callback) {
        final TapTapSdkOptions options = TapTapSdk.getOptions();
        final int answer = takeAnswer();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (options == null) {
                callback.onFail(new TapTapException(-1, "TapTap SDK not initialised"));
            } else if (answer == ANSWER_CANCEL) {
                callback.onCancel();
            } else if (answer != ANSWER_OK) {
                callback.onFail(new TapTapException(answer, "TapTap authorisation failed"));
            } else {
                String user = Integer.toHexString(("standin-tap-user:" + options.clientId).hashCode());
                AccessToken token = new AccessToken("kid" + user, "mac",
                        UUID.randomUUID().toString().replace("-", ""), "hmac-sha-1");
                TapTapAccount account = new TapTapAccount(token, "open" + user, "union" + user,
                        "TapTap玩家" + user.substring(0, 4), "", null);
                synchronized (TapTapLogin.class) {
                    currentAccount = account;
                }
                callback.onSuccess(account);
            }
        });
    }
}
