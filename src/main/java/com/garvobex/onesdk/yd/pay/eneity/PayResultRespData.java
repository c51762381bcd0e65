package com.garvobex.onesdk.yd.pay.eneity;

public class PayResultRespData {
    private PayResult result;

    public PayResult getResult() {
        return result;
    }
}
