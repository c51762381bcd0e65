package com.garvobex.onesdk.yd.account.thirdlogin.wechat.task;

import com.garvobex.onesdk.common.sdkInterface.OkHttpCallBack;
import com.garvobex.onesdk.common.utils.BtUtil;
import com.garvobex.onesdk.common.utils.HostUtil;
import com.garvobex.onesdk.common.utils.ManifestUtil;
import com.garvobex.onesdk.common.utils.OkHttpUtil;
import com.garvobex.onesdk.yd.account.nativelogin.task.NativeLoginTask;
import com.garvobex.onesdk.yd.account.thirdlogin.wechat.entity.WeixinSignature;
import com.garvobex.sdk.base.util.ContextBaseUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the account server for the signature of WeChat's QR-code login.
 */
public class WechatTask {
    private static final String WX_SIGNATURE = "/thirdPartLogin/wechat/signature";

    public static void getWxSignature(OkHttpCallBack callBack) {
        NativeLoginTask task = NativeLoginTask.getInstance();
        String url = HostUtil.getInstance().getYdAccountUrl(WX_SIGNATURE) + task.getUrlEnd();
        Map<String, Object> body = new HashMap<>();
        body.put("gameId", BtUtil.getInstance().getGameId());
        body.put("appId", ManifestUtil.getMetaData(ContextBaseUtil.getInstance().getContext(), "btWeixinAppId"));
        body.put("operateParams", task.getBaseOperateParam());
        OkHttpUtil.getInstance().postJsonDataAsynApplicationJson(url, new Gson().toJson(body), callBack, WeixinSignature.class);
    }
}
