/*
 * Stand-in for the WeChat app behind the WeChat open SDK: WeChat counts as installed when the
 * package com.tencent.mm is. sendReq answers the way WeChat does, by starting the app's
 * <package>.wxapi.WXEntryActivity (WXPayEntryActivity for pay) whose handleIntent hands over the
 * answer. The user agrees to sign-in and cancels payment unless a test calls answerNext. Not the real SDK.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class WXApiStandIn implements IWXAPI {
    public static final String WECHAT_PACKAGE = "com.tencent.mm";
    private static final String EXTRA_RESP = "_wxapi_standin_resp";
    private static final int COMMAND_PAY_BY_WX = 5;
    private static final Map<String, BaseResp> PENDING = new HashMap<>();
    private static final AtomicInteger IDS = new AtomicInteger();
    private static Integer nextErrCode;

    private final Context context;
    private final String appId;
    private String registeredAppId;

    WXApiStandIn(Context context, String appId) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.appId = appId;
    }

    /** Test hook: the user's answer (BaseResp.ErrCode) to the next request, then back to the usual one. */
    public static synchronized void answerNext(int errCode) {
        nextErrCode = errCode;
    }

    static synchronized Integer takeNextErrCode() {
        Integer code = nextErrCode;
        nextErrCode = null;
        return code;
    }

    /** The answer set by answerNext (used up), or the given usual answer. */
    public static int answerNextOr(int usual) {
        Integer code = takeNextErrCode();
        return code == null ? usual : code;
    }

    @Override
    public boolean registerApp(String appId) {
        registeredAppId = appId;
        return appId != null && !appId.isEmpty();
    }

    @Override
    public boolean isWXAppInstalled() {
        try {
            context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public boolean sendReq(BaseReq req) {
        if (req == null || !req.checkArgs() || registeredAppId == null || !isWXAppInstalled()) {
            Log.w("WXApiStandIn", "sendReq refused: " + req + ", appId=" + appId);
            return false;
        }
        Integer errCode = takeNextErrCode();
        BaseResp resp = req.standInAnswer(errCode);
        if (resp == null) {
            final int type = req.getType();
            resp = new BaseResp() {
                @Override
                public int getType() {
                    return type;
                }
            };
            resp.errCode = errCode == null ? BaseResp.ErrCode.ERR_USER_CANCEL : errCode;
            resp.transaction = req.transaction;
        }
        String key = String.valueOf(IDS.incrementAndGet());
        synchronized (PENDING) {
            PENDING.put(key, resp);
        }
        String activity = req.getType() == COMMAND_PAY_BY_WX ? ".wxapi.WXPayEntryActivity" : ".wxapi.WXEntryActivity";
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context.getPackageName(), context.getPackageName() + activity));
        intent.putExtra(EXTRA_RESP, key);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        String key = intent == null ? null : intent.getStringExtra(EXTRA_RESP);
        BaseResp resp;
        synchronized (PENDING) {
            resp = key == null ? null : PENDING.remove(key);
        }
        if (resp == null || handler == null) {
            return false;
        }
        handler.onResp(resp);
        return true;
    }
}
