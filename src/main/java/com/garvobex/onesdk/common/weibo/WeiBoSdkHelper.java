/*
 * Builds one process-wide Weibo SDK handle from manifest meta-data and keeps the values it was
 * registered with. The constructor runs once. It reads the login scope and app id, then creates
 * and registers an IWBAPI only when login or share is enabled and an app id is present. Otherwise
 * the handle stays null, so callers of getIwbapi must check for null.
 */
package com.garvobex.onesdk.common.weibo;

import android.app.Activity;
import android.text.TextUtils;

import com.garvobex.onesdk.common.utils.BtParamUtil;
import com.garvobex.onesdk.common.utils.DebugUtil;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.common.utils.ManifestUtil;
import com.garvobex.sdk.base.util.ContextBaseUtil;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;

public class WeiBoSdkHelper {
    /**
     * Volatile, so the double-checked lock in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile WeiBoSdkHelper instance;

    private String loginScope;
    private final String weiboAppId;
    private IWBAPI iwbapi;
    private final String redirectUrl = "https://api.weibo.com/oauth2/default.html";

    private WeiBoSdkHelper(Activity activity){
        loginScope = ManifestUtil.getMetaData(activity, "btWeiboLoginScope", "");
        if (!TextUtils.isEmpty(loginScope)){
            // Turns full-width commas into ASCII commas, so a scope written as "a，b" reaches
            // AuthInfo as "a,b".
            loginScope = loginScope.replace("，", ",");
        }
        weiboAppId = ManifestUtil.getMetaData(activity, "btWeiboAppId");
        boolean wbLoginEnable = BtParamUtil.isWbLoginEnable(activity);
        boolean wbShareEnable = BtParamUtil.isWbShareEnable(activity);

        if (wbLoginEnable || wbShareEnable) {
            try {
                if (!TextUtils.isEmpty(weiboAppId)) {
                    AuthInfo authInfo = new AuthInfo(activity, weiboAppId, redirectUrl, loginScope);
                    iwbapi = WBAPIFactory.createWBAPI(activity);
                    iwbapi.registerApp(activity, authInfo);
                    iwbapi.setLoggerEnable(DebugUtil.getInstance().isLogFlag());
                }
            } catch (Exception | Error e) {
                LogUtil.p("WeiboLoginController 实例化异常：" + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    public static WeiBoSdkHelper getInstance(){
        if (instance == null) {
            synchronized (WeiBoSdkHelper.class){
                if (instance == null) {
                    // Uses whichever activity is current at the first call; later calls return
                    // this same instance whatever activity is in front.
                    instance = new WeiBoSdkHelper(ContextBaseUtil.getInstance().getActivity());
                }
            }
        }

        return instance;
    }

    public IWBAPI getIwbapi() {
        return iwbapi;
    }

    public String getLoginScope() {
        return loginScope;
    }

    public String getWeiboAppId() {
        return weiboAppId;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }
}
