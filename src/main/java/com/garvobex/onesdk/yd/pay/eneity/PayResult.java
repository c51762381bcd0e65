package com.garvobex.onesdk.yd.pay.eneity;

/**
 * The result block of the pay server's replies (200 = ok); also the body of the old /pay/getOrder report.
 */
public class PayResult {
    private int resultCode;
    private String resultDescr;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultDescr() {
        return resultDescr;
    }

    public void setResultDescr(String resultDescr) {
        this.resultDescr = resultDescr;
    }
}
