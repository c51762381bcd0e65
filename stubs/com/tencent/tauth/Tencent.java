// Stand-in for the QQ sign-in SDK (com.tencent.tauth.Tencent). login() opens the stand-in QQ
// authorisation page (QQAuthStandInActivity) for result with request code 11101; the game
// activity's onActivityResult hands the result to onActivityResultData, which calls the listener
// once: onComplete with {openid, access_token, expires_in}, onCancel or onError. The session is
// kept in preferences like the real SDK does. Not the real SDK.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONObject;

public class Tencent {
    public static final int REQUEST_LOGIN = 11101;
    static final String EXTRA_RESPONSE = "key_response";
    static final String EXTRA_ERROR_CODE = "key_error_code";
    static final String EXTRA_ERROR_MSG = "key_error_msg";
    private static final String SP_FILE = "tencent_standin_session";

    private static Tencent instance;
    private final String appId;
    private final SharedPreferences sp;
    private String accessToken;
    private String openId;
    private long expiresAt;

    private Tencent(String appId, Context context) {
        this.appId = appId;
        this.sp = context.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE);
    }

    public static synchronized Tencent createInstance(String appId, Context context) {
        if (instance == null || !instance.appId.equals(appId)) {
            instance = new Tencent(appId, context);
        }
        return instance;
    }

    /**
     * Only logs the flag here, and nothing in this stub reads it, so login goes ahead even after
     * false; the real SDK will not sign in until the user's consent has been granted through this
     * call.
     */
    public static void setIsPermissionGranted(boolean granted, String model) {
        Log.i("Tencent", "permission granted=" + granted + ", model=" + model);
    }

    public static void resetTargetAppInfoCache() {
    }

    public static void resetQQAppInfoCache() {
    }

    public static void resetTimAppInfoCache() {
    }

    /** The stored session for the app, or null when there is none. */
    public JSONObject loadSession(String appId) {
        String json = sp.getString(appId, null);
        if (json == null) {
            return null;
        }
        try {
            JSONObject session = new JSONObject(json);
            accessToken = session.optString("access_token", null);
            openId = session.optString("openid", null);
            expiresAt = session.optLong("expires_at");
            return session;
        } catch (Exception e) {
            return null;
        }
    }

    public boolean isSessionValid() {
        return accessToken != null && openId != null && System.currentTimeMillis() < expiresAt;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        Intent intent = new Intent(activity, QQAuthStandInActivity.class);
        intent.putExtra(QQAuthStandInActivity.EXTRA_APP_ID, appId);
        intent.putExtra(QQAuthStandInActivity.EXTRA_SCOPE, scope);
        activity.startActivityForResult(intent, REQUEST_LOGIN);
        return 0;
    }

    public void logout(Context context) {
        accessToken = null;
        openId = null;
        expiresAt = 0;
        sp.edit().remove(appId).apply();
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        this.expiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
        saveSession();
    }

    public void setOpenId(String openId) {
        this.openId = openId;
        saveSession();
    }

    private void saveSession() {
        try {
            JSONObject session = new JSONObject();
            session.put("openid", openId);
            session.put("access_token", accessToken);
            session.put("expires_in", String.valueOf(Math.max(0, (expiresAt - System.currentTimeMillis()) / 1000)));
            session.put("expires_at", expiresAt);
            sp.edit().putString(appId, session.toString()).apply();
        } catch (Exception e) {
            Log.w("Tencent", "saveSession", e);
        }
    }

    /** Hands a login result to the listener; the result is used up, so a second call returns false. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN) {
            return false;
        }
        return handleResultData(data, listener);
    }

    public static boolean handleResultData(Intent data, IUiListener listener) {
        if (listener == null || data == null || !data.getBooleanExtra(QQAuthStandInActivity.EXTRA_FROM_QQ, false)) {
            return false;
        }
        data.removeExtra(QQAuthStandInActivity.EXTRA_FROM_QQ);
        String response = data.getStringExtra(EXTRA_RESPONSE);
        if (response != null) {
            try {
                listener.onComplete(new JSONObject(response));
            } catch (Exception e) {
                listener.onError(new UiError(-4, "json error", e.getMessage()));
            }
        } else if (data.hasExtra(EXTRA_ERROR_CODE)) {
            listener.onError(new UiError(data.getIntExtra(EXTRA_ERROR_CODE, -1), data.getStringExtra(EXTRA_ERROR_MSG), null));
        } else {
            listener.onCancel();
        }
        return true;
    }
}
