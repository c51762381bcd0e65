package com.garvobex.onesdk.yd.pay.eneity;

public class OrderAndSignRespData {
    private PayResult result;
    private ChargeResult chargeResult;

    public PayResult getResult() {
        return result;
    }

    public ChargeResult getChargeResult() {
        return chargeResult;
    }
}
