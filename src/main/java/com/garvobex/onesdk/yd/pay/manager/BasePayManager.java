package com.garvobex.onesdk.yd.pay.manager;

import android.app.Activity;

import com.garvobex.onesdk.common.sdkInterface.OkHttpCallBack;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.garvobex.onesdk.frame.eneity.base.Args;
import com.garvobex.onesdk.track.SaTrackManager;
import com.garvobex.onesdk.track.constants.EventId;
import com.garvobex.onesdk.yd.BtSdkManager;
import com.garvobex.onesdk.yd.pay.eneity.ChargeData;
import com.garvobex.onesdk.yd.pay.eneity.OrderAndSignRespData;
import com.garvobex.onesdk.yd.pay.eneity.PayChannelInfo;
import com.garvobex.onesdk.yd.pay.sdkInterface.SdkPayInterface;
import com.garvobex.onesdk.yd.pay.task.BtPayTask;

import java.util.HashMap;
import java.util.Map;

/**
 * One pay channel: places the order (/pay/addOrder), hands the signed order to the channel SDK,
 * and reports the channel's answer to the pay screen.
 */
public abstract class BasePayManager {

    protected Activity payActivity;
    protected SdkPayInterface sdkPayInterface;

    public void pay(final Activity act, final PayChannelInfo info, final ChargeData chargeData, Args extArgs,
                    final SdkPayInterface payInterface) {
        this.payActivity = act;
        this.sdkPayInterface = payInterface;
        BtPayTask.getInstance(act).getOrderAndSign(chargeData, extArgs, BtSdkManager.getInstance().getCurrentUser(),
                new OkHttpCallBack<OrderAndSignRespData>() {
                    @Override
                    public void onResponse(OrderAndSignRespData response) {
                        if (response != null && response.getResult() != null
                                && response.getResult().getResultCode() == 200 && response.getChargeResult() != null) {
                            channelPay(act, response, info, chargeData, payInterface);
                        } else {
                            String descr = response == null || response.getResult() == null ? null
                                    : response.getResult().getResultDescr();
                            finishPay(-36, "下单失败：" + descr);
                        }
                    }

                    @Override
                    public void onFailure(int failCode, String failMsg) {
                        finishPay(-36, "下单失败：" + failMsg + "(" + failCode + ")");
                    }
                });
    }

    public abstract void channelPay(Activity act, OrderAndSignRespData orderAndSignRespData, PayChannelInfo info,
                                    ChargeData chargeData, SdkPayInterface sdkPayInterface);

    public void finishPay(int resultCode, String moreMsg) {
        LogUtil.d("finishPay resultCode = " + resultCode + ", " + moreMsg);
        if (sdkPayInterface != null) {
            sdkPayInterface.onPayResult(resultCode);
        }
    }

    /**
     * The cloud client is asked to pay: tracked with the channel's payment id.
     */
    protected void yunTrackEvent(String payChannel) {
        Map<String, String> proMap = new HashMap<String, String>();
        proMap.put("pay_platform", payChannel);
        SaTrackManager.getInstance().saTrackEvent(EventId.YUNDUAN_THIRD_PAY_REQUEST, proMap, true);
    }
}
