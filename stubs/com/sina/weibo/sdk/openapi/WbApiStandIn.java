// Stand-in for the Weibo SDK's handle: authorize opens the stand-in Weibo authorisation page
// (WbAuthStandInActivity) for result; the activity result, handed to authorizeCallback from the
// game activity's onActivityResult, calls the listener once. Not the real SDK.
package com.sina.weibo.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;

public class WbApiStandIn implements IWBAPI {
    private AuthInfo authInfo;
    private WbAuthListener authListener;

    @Override
    public void registerApp(Context context, AuthInfo authInfo) {
        this.authInfo = authInfo;
    }

    @Override
    public void setLoggerEnable(boolean enable) {
        Log.i("WbApiStandIn", "logger " + enable);
    }

    @Override
    public void authorize(Activity activity, WbAuthListener listener) {
        if (authInfo == null) {
            listener.onError(new UiError(-1, "app not registered", null));
            return;
        }
        authListener = listener;
        Intent intent = new Intent(activity, WbAuthStandInActivity.class);
        intent.putExtra(WbAuthStandInActivity.EXTRA_APP_KEY, authInfo.getAppKey());
        activity.startActivityForResult(intent, WbAuthStandInActivity.REQUEST_AUTH);
    }

    @Override
    public void authorizeCallback(Activity activity, int requestCode, int resultCode, Intent data) {
        WbAuthListener listener = authListener;
        if (requestCode != WbAuthStandInActivity.REQUEST_AUTH || listener == null) {
            return;
        }
        authListener = null;
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onCancel();
        } else if (data.hasExtra(WbAuthStandInActivity.EXTRA_ERROR_CODE)) {
            listener.onError(new UiError(data.getIntExtra(WbAuthStandInActivity.EXTRA_ERROR_CODE, -1),
                    data.getStringExtra(WbAuthStandInActivity.EXTRA_ERROR_MSG), null));
        } else {
            listener.onComplete(new Oauth2AccessToken(data.getStringExtra(WbAuthStandInActivity.EXTRA_UID),
                    data.getStringExtra(WbAuthStandInActivity.EXTRA_TOKEN),
                    data.getLongExtra(WbAuthStandInActivity.EXTRA_EXPIRES, 0)));
        }
    }
}
