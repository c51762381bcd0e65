/*
 * Runs a Weibo login and delivers one result to a registered listener, by one of two paths chosen
 * once when the singleton is built. When runningOnYun is true, the request is sent as a
 * synchronous customize request on a worker thread and the result is read from the returned
 * bundle. Otherwise the Weibo SDK authorize flow is used, and its callbacks arrive through
 * onActivityResult. Both paths end in processOutLoginResult, which notifies the listener, clears
 * it and reports events, so callers must call setListener before each login.
 */
package com.garvobex.onesdk.yd.account.thirdlogin.weibo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garvobex.onesdk.common.lebian.Event;
import com.garvobex.onesdk.common.lebian.LebianManager;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.common.weibo.WeiBoSdkHelper;
import com.garvobex.onesdk.yd.account.thirdlogin.entity.ThirdPartLogin;
import com.garvobex.onesdk.yd.account.thirdlogin.listener.ThirdPartLoginListener;
import com.garvobex.onesdk.yd.account.thirdlogin.utils.ThirdPartLoginDataUtil;
import com.garvobex.onesdk.yd.account.thirdlogin.utils.ThirdPartLoginEventUtil;
import com.garvobex.sdk.base.util.ContextBaseUtil;
import com.excean.lysdk.client.request.CustomizeRequest;
import com.excean.lysdk.client.task.CustomizeTask;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;

/**
 * 微博登录功能封装类
 */
public class WeiboLoginController {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile WeiboLoginController instance = null;

    //账号监听微博登录事件
    private ThirdPartLoginListener weiboLoginListener;

    /**
     * Set once in initWeiboSDK and never changed, so the path choice holds as long as the
     * singleton lives.
     */
    private volatile boolean runningOnYun;
    private Activity currentActivity;


    //Singleton design mode
    public static WeiboLoginController getInstance() {
        if (instance == null) {
            synchronized (WeiboLoginController.class) {
                if (instance == null) {
                    instance = new WeiboLoginController();
                }
            }
        }
        return instance;
    }

    private WeiboLoginController() {
        // The Activity is captured here and taken again at each login, so a later login uses the
        // current one.
        this.currentActivity = ContextBaseUtil.getInstance().getActivity();
        initWeiboSDK();
    }

    private void initWeiboSDK() {
        this.runningOnYun = LebianManager.runningOnYun(currentActivity);
        // On yun the local Weibo SDK is not set up here; that path only reads its app id, redirect
        // URL and scope.
        if(!runningOnYun){
            WeiBoSdkHelper.getInstance();
        }
    }

    public void setListener(ThirdPartLoginListener listener) {
        this.weiboLoginListener = listener;
    }

    public void login() {
        currentActivity = ContextBaseUtil.getInstance().getActivity();

        if(runningOnYun){
            ThirdPartLoginEventUtil.yunLoginStart(getLoginPlatform());
            lebianWeiduanLogin();

        }else{
            // If the SDK API is unavailable, the failure is reported at once and loginStart is
            // never recorded.
            if(WeiBoSdkHelper.getInstance().getIwbapi() == null){
                processOutLoginResult(ThirdPartLogin.RESULT_FAILED, "weibo SDK_LOGIN failed", null, null);
                return;
            }

            WeiBoSdkHelper.getInstance().getIwbapi().authorize(currentActivity, new WbAuthListener() {
                @Override
                public void onComplete(Oauth2AccessToken token) {
                    LogUtil.d("微博登录回调：" + token.getUid());
                    // An onComplete with an invalid session is still reported as a failure, with
                    // no uid or token.
                    if (token.isSessionValid()) {
                        processOutLoginResult(ThirdPartLogin.RESULT_SUCCESS, "weibo SDK_LOGIN success", token.getUid(), token.getAccessToken());
                    } else {
                        processOutLoginResult(ThirdPartLogin.RESULT_FAILED, "weibo SDK_LOGIN success, but token invalid", null, null);
                    }
                }

                @Override
                public void onError(UiError uiError) {
                    processOutLoginResult(ThirdPartLogin.RESULT_FAILED, "weibo SDK_LOGIN fail, code=" + uiError.errorCode + ", msg=" + uiError.errorMessage, null, null);
                }

                @Override
                public void onCancel() {
                    processOutLoginResult(ThirdPartLogin.RESULT_CANCEL, "weibo SDK_LOGIN cancel", null, null);
                }
            });
        }

        // Recorded after the login is launched, so on yun both the yun start event and this start
        // event are reported.
        ThirdPartLoginEventUtil.loginStart(getLoginPlatform());
    }

    private void lebianWeiduanLogin(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the calling thread because sendSyncCustomizeRequest blocks until the
                // result comes back, so the listener is called on this worker thread.
                CustomizeTask customizeTask = new CustomizeTask(currentActivity);
                CustomizeRequest customizeRequest = new CustomizeRequest();
                customizeRequest.putString("eventId", Event.WB_LOGIN.id);
                customizeRequest.putString("wbAppid", WeiBoSdkHelper.getInstance().getWeiboAppId());
                customizeRequest.putString("wbRedirectUrl", WeiBoSdkHelper.getInstance().getRedirectUrl());
                customizeRequest.putString("wbLoginScope", WeiBoSdkHelper.getInstance().getLoginScope());


                Bundle bundle = customizeTask.sendSyncCustomizeRequest(customizeRequest).data();
                String wbLoginUid = bundle.getString("wbLoginUid");
                String wbAccessToken = bundle.getString("wbAccessToken");
                String resultMsg = bundle.getString("wbResultMsg");
                // wbResultStatus is passed through unchanged, so it must use the same codes as the
                // RESULT_ constants of ThirdPartLogin.
                int loginResultStatus = bundle.getInt("wbResultStatus");

                processOutLoginResult(loginResultStatus, resultMsg, wbLoginUid, wbAccessToken);
            }
        }).start();
    }

    public void onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
        // Results are forwarded only while a listener is set; once a login has been delivered the
        // listener is null, and later results are dropped.
        if (WeiBoSdkHelper.getInstance().getIwbapi() != null && weiboLoginListener != null) {
            WeiBoSdkHelper.getInstance().getIwbapi().authorizeCallback(currentActivity, requestCode, resultCode, data);
        }
    }

    private void processOutLoginResult(int loginResultStatus, String message,
                                       String uid, String accessToken) {

        // The field is read once, so the null check and the call use the same listener even if
        // setListener runs concurrently.
        ThirdPartLoginListener weiboLoginListener = this.weiboLoginListener;
        if (weiboLoginListener != null) {
            weiboLoginListener.notifyLoginResult(ThirdPartLoginDataUtil.getLoginResultData(getLoginType(),
                    loginResultStatus, message, uid, accessToken));

            // Clearing the listener makes each one receive at most one result.
            setListener(null);
        }

        // Reported even when no listener was set.
        ThirdPartLoginEventUtil.loginCallback(getLoginPlatform(), String.valueOf(loginResultStatus), message);

        if(runningOnYun && loginResultStatus == ThirdPartLogin.RESULT_SUCCESS){
            ThirdPartLoginEventUtil.yunLoginCallback(getLoginPlatform());
        }
    }

    private String getLoginPlatform(){
        // Fixed platform code attached to every login event this class reports.
        return "4";
    }

    private int getLoginType(){
        return ThirdPartLogin.TYPE_WEIBO;
    }
}
