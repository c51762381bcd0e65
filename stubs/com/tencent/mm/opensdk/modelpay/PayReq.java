/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.opensdk): a payment request. The stand-in WeChat
 * user cancels (ERR_USER_CANCEL) unless a test's own call to WXApiStandIn.answerNext sets the answer
 * (ERR_OK pays). Not the real SDK.
 */
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
    public String extData;

    @Override
    public int getType() {
        return ConstantsAPI.COMMAND_PAY_BY_WX;
    }

    @Override
    public boolean checkArgs() {
        return notEmpty(appId) && notEmpty(partnerId) && notEmpty(prepayId) && notEmpty(packageValue)
                && notEmpty(nonceStr) && notEmpty(timeStamp) && notEmpty(sign);
    }

    private static boolean notEmpty(String s) {
        return s != null && !s.isEmpty();
    }

    @Override
    public BaseResp standInAnswer(Integer errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode == null ? BaseResp.ErrCode.ERR_USER_CANCEL : errCode;
        resp.transaction = transaction;
        resp.prepayId = prepayId;
        resp.extData = extData;
        return resp;
    }
}
