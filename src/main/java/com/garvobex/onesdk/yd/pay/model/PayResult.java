package com.garvobex.onesdk.yd.pay.model;

/**
 * A finished payment as the pay screens report it to BtSdkManager. payChannel: 5 Alipay, 3 WeChat.
 */
public class PayResult {
    public boolean isSuccess;
    public String statusMsg;
    public int statusCode;
    public int payChannel;
    public String oneServerOrderId;

    public PayResult() {
    }

    public PayResult(boolean isSuccess, String statusMsg, int statusCode, int payChannel) {
        this.isSuccess = isSuccess;
        this.statusMsg = statusMsg;
        this.statusCode = statusCode;
        this.payChannel = payChannel;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public void setStatusMsg(String statusMsg) {
        this.statusMsg = statusMsg;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setOneServerOrderId(String oneServerOrderId) {
        this.oneServerOrderId = oneServerOrderId;
    }

    @Override
    public String toString() {
        return "PayResult{isSuccess=" + isSuccess + ", statusMsg='" + statusMsg + "', statusCode=" + statusCode
                + ", payChannel=" + payChannel + ", oneServerOrderId='" + oneServerOrderId + "'}";
    }
}
