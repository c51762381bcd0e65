package com.garvobex.onesdk.yd.pay.sdkInterface;

import com.garvobex.onesdk.common.sdkInterface.OkHttpCallBack;
import com.garvobex.onesdk.frame.eneity.base.Args;
import com.garvobex.onesdk.yd.account.eneity.BtUserInfo;
import com.garvobex.onesdk.yd.pay.eneity.ChargeData;
import com.garvobex.onesdk.yd.pay.eneity.PayResult;
import com.garvobex.onesdk.yd.pay.manager.alipay.AliPayResult;

public interface IGetDataImpl {
    void getPayChannelList(int gameId, OkHttpCallBack back);

    void getOrderAndSign(ChargeData chargeData, Args args, BtUserInfo curUser, OkHttpCallBack back);

    void sendPayResult(PayResult payResult, OkHttpCallBack back);

    void sendAliPayResult(AliPayResult aliPayResult, OkHttpCallBack back);
}
