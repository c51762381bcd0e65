/*
 * WeChat calls this screen with pay answers. The API is built from the manifest's btWeixinAppId.
 * Both the launching intent and any later intent from onNewIntent go to handleIntent, and onResp
 * forwards pay answers before the screen closes.
 */
package com.jalsania.happysugar.m.bt.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.common.utils.ManifestUtil;
import com.garvobex.onesdk.yd.pay.manager.wechatpay.WeChatPay;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat opens this screen with the answer to a pay request; the answer goes on to the pay flow
 * with WeChatPay's mapping (0 paid, -35 cancelled, -36 failed).
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Kept in a field because onNewIntent reuses it for later intents.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, ManifestUtil.getMetaData(this, "btWeixinAppId"));
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent returning the newest intent.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        LogUtil.d("WXPayEntryActivity onResp type = " + resp.getType() + ", errCode = " + resp.errCode);
        // Only pay-type answers go on, with the raw errCode; any other answer just closes the
        // screen.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            WeChatPay.notifyPayResult(resp.errCode);
        }
        finish();
    }
}
