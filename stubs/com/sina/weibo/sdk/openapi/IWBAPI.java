// Stand-in for the Weibo SDK's handle (sign-in members; the share members belong with the share
// stand-ins). Not the real SDK.
package com.sina.weibo.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareStandInActivity;

public interface IWBAPI {
    void registerApp(Context context, AuthInfo authInfo);

    void setLoggerEnable(boolean enable);

    void authorize(Activity activity, WbAuthListener listener);

    void authorizeCallback(Activity activity, int requestCode, int resultCode, Intent data);

    // share members: see WbShareStandInActivity
    default void shareMessage(Activity activity, WeiboMultiMessage message, boolean clientOnly) {
        // clientOnly is ignored in this stub; in the Weibo SDK it decides whether sharing may fall
        // back to a web page when the Weibo app is missing.
        WbShareStandInActivity.shareMessage(activity, message);
    }

    default void doResultIntent(Intent data, WbShareCallback callback) {
        WbShareStandInActivity.doResultIntent(data, callback);
    }
}
