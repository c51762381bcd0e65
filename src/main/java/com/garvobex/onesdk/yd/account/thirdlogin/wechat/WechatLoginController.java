/*
 * A singleton that runs one WeChat login attempt and reports the outcome to a single listener.
 * login() picks one of three paths. When runningOnYun is true, a worker thread sends a synchronous
 * CustomizeRequest and reads an auth code back. Otherwise, if the WeChat app is detected, a
 * SendAuth request goes through IWXAPI; if not, a server signature is fetched, a diff-device OAuth
 * session starts and its QR code is shown. The runningOnYun and QR paths finish in the public
 * notifyWeiXinLoginResult, which calls the listener once and then clears it, so setListener is
 * needed before each login.
 */
package com.garvobex.onesdk.yd.account.thirdlogin.wechat;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.garvobex.onesdk.common.lebian.Event;
import com.garvobex.onesdk.common.lebian.LebianManager;
import com.garvobex.onesdk.common.sdkInterface.OkHttpCallBack;
import com.garvobex.onesdk.common.utils.BtParamUtil;
import com.garvobex.onesdk.common.utils.DebugUtil;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.common.utils.ManifestUtil;
import com.garvobex.onesdk.common.utils.PromptMsgUtil;
import com.garvobex.onesdk.common.utils.SharedPreferencesUtil;
import com.garvobex.onesdk.yd.account.thirdlogin.entity.ThirdPartLogin;
import com.garvobex.onesdk.yd.account.thirdlogin.listener.ThirdPartLoginListener;
import com.garvobex.onesdk.yd.account.thirdlogin.utils.ThirdPartLoginDataUtil;
import com.garvobex.onesdk.yd.account.thirdlogin.utils.ThirdPartLoginEventUtil;
import com.garvobex.onesdk.yd.account.thirdlogin.wechat.entity.WeixinSignature;
import com.garvobex.onesdk.yd.account.thirdlogin.wechat.task.WechatTask;
import com.garvobex.onesdk.yd.account.thirdlogin.wechat.ui.QRCodeDialog;
import com.garvobex.sdk.base.thread.ThreadProxy;
import com.garvobex.sdk.base.ui.SDKDialog;
import com.garvobex.sdk.base.util.ContextBaseUtil;
import com.garvobex.sdk.base.util.PackageUtil;
import com.garvobex.sdk.base.util.ResourceUtil;
import com.garvobex.sdk.base.util.ToastUtil;
import com.excean.lysdk.client.request.CustomizeRequest;
import com.excean.lysdk.client.task.CustomizeTask;
import com.tencent.mm.opensdk.diffdev.DiffDevOAuthFactory;
import com.tencent.mm.opensdk.diffdev.IDiffDevOAuth;
import com.tencent.mm.opensdk.diffdev.OAuthErrCode;
import com.tencent.mm.opensdk.diffdev.OAuthListener;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信各运行模式下，登录、展示二维码必要功能的实现
 */
public class WechatLoginController {

    /**
     * Set once in the constructor. It chooses the login path and the platform value reported in
     * events.
     */
    private volatile boolean runningOnYun = false;
    /**
     * Holds the elapsedRealtime of the last accepted onAuthFinish. It starts at 0, so the first
     * callback passes once more than 5 s have elapsed since boot. The field lives on the
     * singleton, so it carries over between logins.
     */
    private long lastNotifyTime = 0;

    private Activity currentActivity;
    private SDKDialog sdkDialog;
    private QRCodeDialog qrCodeDialog;
    /**
     * weixinApi and oauth stay null when runningOnYun is true, when BtParamUtil reports WeChat
     * login disabled, or when creation throws; login then reports a failure at once.
     */
    private IWXAPI weixinApi;
    private IDiffDevOAuth oauth;
    /**
     * Read from the manifest meta-data btWeixinAppId. It is used for registerApp, the QR auth and
     * the runningOnYun CustomizeRequest.
     */
    private final String weixinAppId;

    private ThirdPartLoginListener wechatLoginListener;

    /**
     * volatile with double-checked locking lets getInstance skip the lock once the instance is
     * published.
     */
    private static volatile WechatLoginController instance;
    public static WechatLoginController getInstance() {
        if (null == instance) {
            synchronized (WechatLoginController.class) {
                if (null == instance) {
                    instance = new WechatLoginController();
                }
            }
        }
        return instance;
    }

    /**
     * Binds to whatever Activity ContextBaseUtil holds at the first getInstance call; login
     * replaces it later when it changes.
     */
    private WechatLoginController() {
        currentActivity = ContextBaseUtil.getInstance().getActivity();
        sdkDialog = new SDKDialog(currentActivity);
        weixinAppId = ManifestUtil.getMetaData(currentActivity, "btWeixinAppId");
        runningOnYun = LebianManager.runningOnYun(currentActivity);
        boolean wxLoginEnable = BtParamUtil.isWxLoginEnable(currentActivity);
        // Throwable is caught, so errors such as a missing class leave the SDK fields null instead
        // of aborting construction.
        if (!runningOnYun && wxLoginEnable) {
            try {
                weixinApi = WXAPIFactory.createWXAPI(currentActivity, weixinAppId, true);
                weixinApi.registerApp(weixinAppId);
                oauth = DiffDevOAuthFactory.getDiffDevOAuth();
            } catch (Throwable throwable) {
                LogUtil.p("WechatLoginController 实例化异常：" + throwable.getMessage());
                throwable.printStackTrace();
            }
        }
    }

    /**
     * There is a single listener slot; a later call replaces the earlier listener, and
     * notifyWeiXinLoginResult clears it.
     */
    public void setListener(ThirdPartLoginListener wechatLoginListener) {
        this.wechatLoginListener = wechatLoginListener;
    }

    /*
     * 拉起微信登录授权
     */
    public void login() {
        // A new Activity gets its own dialogs, so none is shown on a finished one.
        if (currentActivity != ContextBaseUtil.getInstance().getActivity()) {
            // Resetting qrCodeDialog makes onGetQRCodeBitmap build a new dialog on the new
            // Activity.
            currentActivity = ContextBaseUtil.getInstance().getActivity();
            sdkDialog = new SDKDialog(currentActivity);
            qrCodeDialog = null;
        }
        if (runningOnYun) {
            //乐变
            ThirdPartLoginEventUtil.yunLoginStart(getLoginPlatform(runningOnYun));
            lebianWeiduanLogin();
        } else {
            // Reported as a failure, not a cancel; the return also skips the loginStart event.
            if (null == weixinApi || null == oauth) {
                notifyWeiXinLoginResult(null, false);
                return;
            }
            // Records the action LOGIN in sp_weixin under sp_weixin_action before either
            // non-runningOnYun path starts.
            SharedPreferencesUtil.setString(currentActivity, "sp_weixin", "sp_weixin_action", "LOGIN");
            if (isWeChatAppInstall()) {
                //已安装微信
                doWeixinAuth2Login();
            } else {
                //扫描二维码登录
                getWeixinQrCodeSignature();
            }
        }
        // Fires for both modes once the path is started. In runningOnYun mode the worker thread
        // may already have notified by the time this is logged.
        ThirdPartLoginEventUtil.loginStart(getLoginPlatform(runningOnYun));
    }

    /*
     * 乐变云游戏
     */
    private void lebianWeiduanLogin() {
        // A plain thread is used because sendSyncCustomizeRequest blocks. notifyWeiXinLoginResult,
        // and so the listener, then runs on this worker thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SendAuth.Req wxLoginReq = buildWxLoginReq();
                CustomizeTask customizeTask = new CustomizeTask(currentActivity);
                CustomizeRequest customizeRequest = new CustomizeRequest();
                customizeRequest.putString("eventId", Event.WX_LOGIN.id);
                customizeRequest.putString("wxScope", wxLoginReq.scope);
                customizeRequest.putString("wxState", wxLoginReq.state);
                customizeRequest.putString("wxAppId", weixinAppId);
                Bundle lebianResult = customizeTask.sendSyncCustomizeRequest(customizeRequest).data();
                // Missing keys give false and null. No code with wxLoginCancel false is therefore
                // reported as RESULT_FAILED.
                boolean wxLoginCancel = lebianResult.getBoolean("wxLoginCancel");
                String wxAuthCode = lebianResult.getString("wxLoginCode");
                notifyWeiXinLoginResult(wxAuthCode, wxLoginCancel);
            }
        }).start();
    }

    /*
     * 有微信app
     */
    private void doWeixinAuth2Login() {
        if (null != weixinApi) {
            // This path only sends the request; no callback in this class calls
            // notifyWeiXinLoginResult for it.
            weixinApi.sendReq(buildWxLoginReq());
        }
    }

    /*
     * 构建请求Auth对象
     */
    private SendAuth.Req buildWxLoginReq() {
        SendAuth.Req wxSendAuthReq = new SendAuth.Req();
        // Uses the same scope as the QR auth; state is the fixed value BtOneSDK.
        wxSendAuthReq.scope = "snsapi_userinfo";
        wxSendAuthReq.state = "BtOneSDK";
        return wxSendAuthReq;
    }

    //=====================================
    //========微信二维码登录开始（无微信app）========
    //=====================================
    /*
     * 向服务器获取、组装二维码所需的签名
     */
    private void getWeixinQrCodeSignature() {
        // The loading dialog stays up until a signature failure, QR arrival, scan or auth finish
        // dismisses it.
        sdkDialog.showDialog(currentActivity.getString(ResourceUtil.getStringId(currentActivity, "bt_loading_toast")));
        WechatTask.getWxSignature(new OkHttpCallBack<WeixinSignature>() {
            @Override
            public void onFailure(final int code, final String reasonDescr) {
                final String message;
                // Code -100 with debug logging off is replaced by a localized prompt; with logging
                // on, the raw reason is shown.
                if (-100 == code && !DebugUtil.getInstance().isLogFlag()) {
                    message = PromptMsgUtil.getPromptMsg(ContextBaseUtil.getInstance().getContext(), "native_get_weixin_signature_network_connection_fail", 3);
                } else {
                    message = reasonDescr;
                }
                // The handlers show toasts and dialogs, so they are posted to the main thread.
                ThreadProxy.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        handleWxQrCodeSignatureFailed(code, message);
                    }
                });
            }

            @Override
            public void onResponse(final WeixinSignature weixinSignature) {
                ThreadProxy.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        handleWxSignatureResponseResult(weixinSignature);
                    }
                });
            }
        });
    }

    /*
     * 处理服务器返回的签名数据
     */
    private void handleWxSignatureResponseResult(WeixinSignature weixinSignature) {
        // The -99 default covers a null signature, a null result or a null oauth. A non-200 result
        // code uses the server's code and text instead; for example, 500 with "busy" becomes
        // 【登录失败】busy(500).
        if (null == weixinSignature || null == weixinSignature.result
                || weixinSignature.result.getResultCode() != 200
                || null == oauth) {
            int code = -99;
            String reason = "微信扫码登录失败，请检查网络稍后再试。";
            if (null != weixinSignature && null != weixinSignature.result
                    && weixinSignature.result.getResultCode() != 200) {
                code = weixinSignature.result.getResultCode();
                reason = weixinSignature.result.getResultDescr();
            }
            handleWxQrCodeSignatureFailed(code, reason);
        } else {
            LogUtil.d(weixinSignature.toString());
            handleWxQrCodeSignatureSuccess(weixinSignature);
        }
    }

    /*
     * 获取二维码签名的失败的处理
     */
    private void handleWxQrCodeSignatureFailed(int code, String reason) {
        StringBuilder msg = new StringBuilder();
        msg.append("【登录失败】");
        msg.append(reason);
        // -99 marks a local failure, so no code suffix is appended.
        if (-99 != code) {
            msg.append("(");
            msg.append(code);
            msg.append(")");
        }
        LogUtil.d(msg.toString());

        sdkDialog.dismiss();
        ToastUtil.showMessageForShort(msg.toString());
        // A signature failure is passed on with isCancel true, so the listener receives
        // RESULT_CANCEL.
        notifyWeiXinLoginResult(null, true);
    }

    /*
     * 获取二维码签名的成功的处理
     */
    private void handleWxQrCodeSignatureSuccess(WeixinSignature weixinSignature) {
        // Stops any earlier QR session before starting a new one with the fetched noncestr,
        // timestamp and signature.
        oauth.stopAuth();
        oauth.auth(weixinAppId, "snsapi_userinfo",
                weixinSignature.noncestr, weixinSignature.timestamp, weixinSignature.signature,
                new OAuthListener() {
                    @Override
                    public void onAuthGotQrcode(String qrcodeImgPath, byte[] qrCodeBitmapData) {
                        // Each OAuth callback posts its dialog work to the main thread.
                        ThreadProxy.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                sdkDialog.dismiss();
                                onGetQRCodeBitmap(qrCodeBitmapData);
                            }
                        });
                    }

                    @Override
                    public void onQrcodeScanned() {
                        ThreadProxy.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                LogUtil.d("onQrcodeScanned");
                                sdkDialog.dismiss();
                                // A scan only closes the dialogs; the result arrives later through
                                // onAuthFinish.
                                qrCodeDialog.dismiss();
                            }
                        });
                    }

                    @Override
                    public void onAuthFinish(OAuthErrCode errCode, String authCode) {
                        // 5秒内的重复回调只记录日志
                        long now = SystemClock.elapsedRealtime();
                        // Repeated results are debounced. Callbacks at 10000 ms and 12000 ms let
                        // only the first through (2000 is not above 5000); one at 16000 ms passes
                        // (6000 > 5000).
                        if (now - lastNotifyTime > 5000L) {
                            lastNotifyTime = now;
                            ThreadProxy.getInstance().runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    sdkDialog.dismiss();
                                    // The QR dialog may never have been created, for example when
                                    // auth finishes before a QR code arrives.
                                    if (null != qrCodeDialog) {
                                        qrCodeDialog.dismiss();
                                    }
                                    onAuthQRCodeResult(errCode, authCode);
                                }
                            });
                        } else {
                            LogUtil.d("5秒之内收到重复回调onAuthFinish：errCode=" + errCode.getCode() + ",authCode=" + authCode);
                        }
                    }
                });
    }

    /*
     * 解码并展示二维码图片
     */
    private void onGetQRCodeBitmap(byte[] bitmapBytes) {
        LogUtil.d("获取微信登录二维码成功，展示二维码");
        // The dialog is reused within the same Activity, and its cancel listener is replaced on
        // each show. Cancelling reports a cancel to the listener.
        if (null == qrCodeDialog) {
            qrCodeDialog = new QRCodeDialog(currentActivity);
        }
        qrCodeDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                notifyWeiXinLoginResult(null, true);
            }
        });
        Bitmap qrCodeBitmap = BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.length);
        qrCodeDialog.show(qrCodeBitmap);
    }

    /*
     * 登录授权结果
     */
    private void onAuthQRCodeResult(OAuthErrCode errCode, String authCode) {
        String errCodeName = null;
        boolean isCancel = false;
        // The switch only builds log text and sets isCancel for WechatAuth_Err_Cancel; success
        // depends on authCode alone. For example, Timeout with a null code gives RESULT_FAILED.
        switch (errCode) {
            case WechatAuth_Err_OK:
                errCodeName = "登录成功，code=" + authCode;
                break;
            case WechatAuth_Err_NormalErr:
                errCodeName = "登录失败，一般错误";
                break;
            case WechatAuth_Err_NetworkErr:
                errCodeName = "登录失败，网络错误";
                break;
            case WechatAuth_Err_JsonDecodeErr:
                errCodeName = "json解码失败";
                break;
            case WechatAuth_Err_Cancel:
                isCancel = true;
                errCodeName = "用户取消";
                break;
            case WechatAuth_Err_Timeout:
                errCodeName = "登录失败，超时错误";
                break;
        }

        LogUtil.d("onAuthQRCodeResult:errCode=" + errCode + ",msg=" + errCodeName + ",authCode=" + authCode);
        notifyWeiXinLoginResult(authCode, isCancel);
    }
    //=====================================
    //========微信二维码登录结束========
    //=====================================

    /*
     * 微信登录成功、失败、取消通知第三方
     */
    public void notifyWeiXinLoginResult(String weixinWeidianAuthCode, boolean isCancel) {
        // resultDescr is also sent as fail_reason in the event, so a success sends 成功.
        String resultDescr = "成功";
        if (null != wechatLoginListener) {
            // Success is decided only by a non-empty code; isCancel matters only when the code is
            // empty.
            if (!TextUtils.isEmpty(weixinWeidianAuthCode)) {
                //登录成功
                wechatLoginListener.notifyLoginResult(ThirdPartLoginDataUtil.getLoginResultData(getLoginType(), ThirdPartLogin.RESULT_SUCCESS, resultDescr, null, weixinWeidianAuthCode));
            } else {
                int code = ThirdPartLogin.RESULT_FAILED;
                if (isCancel) {
                    code = ThirdPartLogin.RESULT_CANCEL;
                    resultDescr = "取消";
                } else {
                    resultDescr = "失败";
                }
                wechatLoginListener.notifyLoginResult(ThirdPartLoginDataUtil.getLoginResultData(getLoginType(), code, resultDescr, null, null));
            }
            // Clearing the listener makes the result one-shot. A second notification, for example
            // a dialog cancel followed by onAuthFinish, only logs an error, though the events are
            // still sent.
            setListener(null);
        } else {
            LogUtil.e("weixinListener赋值出错，请检查代码");
        }

        //登录结果埋点
        ThirdPartLoginEventUtil.loginCallback(getLoginPlatform(runningOnYun), getLoginResult(weixinWeidianAuthCode, isCancel), resultDescr);
        // The extra success event is sent only in runningOnYun mode with a non-empty code.
        if (runningOnYun && !TextUtils.isEmpty(weixinWeidianAuthCode)) {
            //上报微信登录成功
            ThirdPartLoginEventUtil.yunLoginCallback(getLoginPlatform(runningOnYun));
        }
    }

    /**
     * Releases only the OAuth session's listeners and attachment. weixinApi and the singleton
     * instance are left as they are.
     */
    public void onDestroy() {
        if (null != oauth) {
            oauth.removeAllListeners();
            oauth.detach();
        }
    }

    /**
     * If IWXAPI reports WeChat as not installed, the PackageUtil check is used as a fallback; a
     * null weixinApi counts as not installed.
     */
    private boolean isWeChatAppInstall() {
        if (null == weixinApi) {
            return false;
        }
        if (weixinApi.isWXAppInstalled()) {
            return true;
        }
        return PackageUtil.isWeixinClientInstalled();
    }

    /**
     * Returns "1" for runningOnYun or the app path and "2" for the QR path. It is re-evaluated at
     * every event call.
     */
    private String getLoginPlatform(boolean runningOnYun) {
        if (runningOnYun) {
            return "1";
        } else {
            if (isWeChatAppInstall()) {
                //方式：有微信app
                return "1";
            } else {
                //方式：无微信app
                return "2";
            }
        }
    }

    /**
     * Maps the outcome to "0" for success, "-2" for cancel and "-1" for failure.
     */
    private String getLoginResult(String wechatAuthCode, boolean isCancel) {
        String result;
        if (!TextUtils.isEmpty(wechatAuthCode)) {
            result = "0";
        } else {
            if (isCancel) {
                result = "-2";
            } else {
                result = "-1";
            }
        }
        return result;
    }

    /**
     * Always TYPE_WEIXIN, passed with every listener result.
     */
    private int getLoginType() {
        return ThirdPartLogin.TYPE_WEIXIN;
    }
}
