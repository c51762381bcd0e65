/*
 * Drives QQ login for the SDK, either directly through the Tencent SDK or, when the game runs in
 * the cloud micro-client, by asking the host over a customize request. login picks the path. The
 * direct path first reuses a still-valid stored session, and otherwise starts the Tencent login
 * UI, whose result comes back through onActivityResult into tencentUiListener. Every outcome
 * funnels into processOutLoginResult, which notifies the registered listener once, clears it, and
 * sends tracking events. The caller must call setListener before each login.
 */
package com.garvobex.onesdk.yd.account.thirdlogin.qq;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.garvobex.onesdk.common.lebian.Event;
import com.garvobex.onesdk.common.lebian.LebianManager;
import com.garvobex.onesdk.common.lebian.event.CustomizeMsg;
import com.garvobex.onesdk.common.utils.BtParamUtil;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.common.utils.ManifestUtil;
import com.garvobex.onesdk.yd.account.thirdlogin.entity.ThirdPartLogin;
import com.garvobex.onesdk.yd.account.thirdlogin.listener.ThirdPartLoginListener;
import com.garvobex.onesdk.yd.account.thirdlogin.qq.entity.QQLoginResult;
import com.garvobex.onesdk.yd.account.thirdlogin.utils.ThirdPartLoginDataUtil;
import com.garvobex.onesdk.yd.account.thirdlogin.utils.ThirdPartLoginEventUtil;
import com.garvobex.sdk.base.util.ContextBaseUtil;
import com.excean.lysdk.client.request.CustomizeRequest;
import com.excean.lysdk.client.task.CustomizeSender;
import com.excean.lysdk.client.task.CustomizeTask;
import com.google.gson.Gson;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * Singleton. The cloud flag is captured once in the constructor; the Activity is taken again at
 * each login and logout, so a later Activity is used.
 */
public class QQLoginController {
    private static volatile QQLoginController instance = null;

    /**
     * Refreshed at each login and logout; the background login thread and the UI listener read it
     * later.
     */
    private Activity currentActivity;
    private volatile boolean runningOnYun = false; // 初始化时只判断1次
    /**
     * Cleared after one result is delivered, so results arriving without a fresh setListener are
     * not forwarded.
     */
    private ThirdPartLoginListener qqLoginListener;

    /**
     * Stays null in the cloud, when QQ login is disabled, when the manifest app id is empty, or if
     * creation threw; login then reports RESULT_FAILED at once.
     */
    private Tencent tencent;

    public static QQLoginController getInstance() {
        if (instance == null) {
            synchronized (QQLoginController.class) {
                if (instance == null) {
                    instance = new QQLoginController();
                }
            }
        }
        return instance;
    }

    // 私有构造方法
    private QQLoginController() {
        currentActivity = ContextBaseUtil.getInstance().getActivity();
        runningOnYun = LebianManager.runningOnYun(currentActivity);
        boolean qqEnable = BtParamUtil.isQQLoginEnable(currentActivity);
        if (!runningOnYun && qqEnable) {
            // 非云微端

            try {
                String appId = ManifestUtil.getMetaData(currentActivity, "btQQAppId");
                if (!TextUtils.isEmpty(appId)) {
                    // Permission is granted before createInstance; the device model is passed
                    // alongside it.
                    Tencent.setIsPermissionGranted(true, Build.MODEL);
                    tencent = Tencent.createInstance(appId, currentActivity.getApplicationContext());
                }
            } catch (Exception e) {
                LogUtil.p("QQLoginController 实例化异常：" + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    public void setListener(ThirdPartLoginListener qqLoginListener) {
        this.qqLoginListener = qqLoginListener;
    }

    public void login() {
        ThirdPartLoginEventUtil.loginStart(getLoginPlatform());
        currentActivity = ContextBaseUtil.getInstance().getActivity();
        String qqAppId = ManifestUtil.getMetaData(currentActivity, "btQQAppId");
        // Uses the flag fixed in the constructor, not a fresh check.
        if (runningOnYun) {
            ThirdPartLoginEventUtil.yunLoginStart(getLoginPlatform());
            lebianWeiduanLogin(qqAppId); // 云微端登录
        } else {
            if (tencent == null) {
                processOutLoginResult(ThirdPartLogin.RESULT_FAILED, "qq SDK_LOGIN failed", null, null);
                return;
            }

            // 清除包信息缓存
            Tencent.resetTargetAppInfoCache();
            Tencent.resetQQAppInfoCache();
            Tencent.resetTimAppInfoCache();

            // 先取出本地的token信息
            JSONObject jsonObject = tencent.loadSession(qqAppId);

            // Both a valid session and stored JSON are needed to skip the UI; the stored JSON
            // supplies the openid and access_token.
            if (tencent.isSessionValid() && jsonObject != null) {
                LogUtil.d("QQ登录token信息有效，获取本地存储的token信息");
                QQLoginResult qqLoginResult = new Gson().fromJson(jsonObject.toString(), QQLoginResult.class);
                processOutLoginResult(ThirdPartLogin.RESULT_SUCCESS, "tencent local token valid, auto SDK_LOGIN", qqLoginResult.openid, qqLoginResult.access_token);
            } else {
                LogUtil.d("tencent auth SDK_LOGIN");
                // No listener is passed here; the outcome reaches tencentUiListener only through
                // onActivityResult.
                tencent.login(currentActivity, "all", null);
            }
        }
    }

    /**
     * Runs on a new thread because sendSyncCustomizeRequest blocks. The listener is therefore
     * notified on that background thread, not the main thread.
     */
    private void lebianWeiduanLogin(String qqAppId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                CustomizeTask customizeTask = new CustomizeTask(currentActivity);
                CustomizeRequest customizeRequest = new CustomizeRequest();
                customizeRequest.putString("eventId", Event.QQ_LOGIN.id);
                customizeRequest.putString("qqAppId", qqAppId);
                // 收到返回结果
                Bundle responseData = customizeTask.sendSyncCustomizeRequest(customizeRequest).data();
                String openId = responseData.getString("qqLoginOpenId");
                String accessToken = responseData.getString("qqLoginAccessToken");
                String resultMsg = responseData.getString("qqLoginResultMsg");
                int resultStatus = responseData.getInt("qqLoginResultStatus");

                processOutLoginResult(resultStatus, resultMsg, openId, accessToken);
            }
        }).start();
    }

    /**
     * Cloud logout is fire-and-forget; the direct path is skipped silently when no Tencent
     * instance exists.
     */
    public void logout() {
        currentActivity = ContextBaseUtil.getInstance().getActivity();
        if (runningOnYun) {
            CustomizeSender customizeSender = CustomizeSender.getInstance(currentActivity);
            CustomizeMsg customizeMsg = new CustomizeMsg(Event.QQ_LOGOUT.id, null);
            customizeSender.sendAsyncCustomizeMessage(new Gson().toJson(customizeMsg));
        } else {
            if (tencent != null) {
                tencent.logout(currentActivity);
            }
        }
    }


    /**
     * Forwards only these three request codes. It does nothing when no listener is waiting, so a
     * stray result after delivery is ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10100 ||
                requestCode == 11101 ||
                requestCode == 10102) {
            if (qqLoginListener != null) {
                Tencent.onActivityResultData(requestCode, resultCode, data, tencentUiListener);
                Tencent.handleResultData(data, tencentUiListener);
            }
        }
    }

    private final IUiListener tencentUiListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            QQLoginResult qqLoginResult = new Gson().fromJson(response.toString(), QQLoginResult.class);

            // Loads the session and then stores the new token and openid in the SDK, so the next
            // login() finds a valid session and skips the UI.
            if (tencent != null) {
                tencent.loadSession(ManifestUtil.getMetaData(currentActivity, "btQQAppId"));
                tencent.setAccessToken(qqLoginResult.access_token, qqLoginResult.expires_in);
                tencent.setOpenId(qqLoginResult.openid);
            }
            processOutLoginResult(ThirdPartLogin.RESULT_SUCCESS, "tencent SDK_LOGIN success", qqLoginResult.openid, qqLoginResult.access_token);
        }

        @Override
        public void onError(UiError uiError) {
            processOutLoginResult(ThirdPartLogin.RESULT_FAILED, "tencent SDK_LOGIN error, code=" + uiError.errorCode + ",msg=" + uiError.errorMessage, null, null);
        }

        @Override
        public void onCancel() {
            processOutLoginResult(ThirdPartLogin.RESULT_CANCEL, "tencent SDK_LOGIN cancel", null, null);
        }

        @Override
        public void onWarning(int warnCode) {
            // A warning produces no result, so the listener stays registered.
            LogUtil.p("tencent onWarning code = " + warnCode);
        }
    };


    /**
     * The tracking event is sent even when no listener is set. The extra cloud callback event is
     * sent only for a successful login in the cloud.
     */
    private void processOutLoginResult(int errorCode, String msg, String openId, String accessToken) {
        if (qqLoginListener != null) {
            ThirdPartLogin thirdPartLogin = ThirdPartLoginDataUtil.getLoginResultData(getLoginType(), errorCode, msg, openId, accessToken);
            qqLoginListener.notifyLoginResult(thirdPartLogin);
            setListener(null);
        }
        ThirdPartLoginEventUtil.loginCallback(getLoginPlatform(), String.valueOf(errorCode), msg);
        if (runningOnYun && errorCode == ThirdPartLogin.RESULT_SUCCESS) {
            ThirdPartLoginEventUtil.yunLoginCallback(getLoginPlatform());
        }
    }

    private int getLoginType() {
        return ThirdPartLogin.TYPE_QQ;
    }

    private String getLoginPlatform() {
        // The platform code passed to every ThirdPartLoginEventUtil call from this class.
        return "3";
    }

}
