/*
 * WeChat calls back here after a sign-in request. onCreate builds the WeChat API with the manifest
 * meta-data btWeixinAppId and passes it the launching intent, and the API then calls onReq or
 * onResp. Every path ends in finish.
 */
package com.jalsania.happysugar.m.bt.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.common.utils.ManifestUtil;
import com.garvobex.onesdk.common.utils.SharedPreferencesUtil;
import com.garvobex.onesdk.yd.account.thirdlogin.wechat.WechatLoginController;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat returns here after the sign-in request; a LOGIN answer goes to WechatLoginController.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWXAPI api = WXAPIFactory.createWXAPI(this, ManifestUtil.getMetaData(this, "btWeixinAppId"), false);
        // If the intent is not one the WeChat API recognises, the screen closes at once.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        LogUtil.p("WXEntryActivity onResp type=" + resp.getType() + ", errCode=" + resp.errCode);
        // Only a SendAuth answer that arrives while the preferences file sp_weixin holds "LOGIN"
        // is forwarded.
        String action = SharedPreferencesUtil.getString(this, "sp_weixin", "sp_weixin_action");
        if (resp instanceof SendAuth.Resp && "LOGIN".equals(action)) {
            // The flag is cleared before notifying, so a repeated answer is not forwarded a second
            // time.
            SharedPreferencesUtil.remove(this, "sp_weixin", "sp_weixin_action");
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                WechatLoginController.getInstance().notifyWeiXinLoginResult(((SendAuth.Resp) resp).code, false);
            } else {
                // Any error sends a null code; the flag is true only for a user cancel, and every
                // other error passes false.
                WechatLoginController.getInstance().notifyWeiXinLoginResult(null, resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL);
            }
        }
        finish();
    }
}
