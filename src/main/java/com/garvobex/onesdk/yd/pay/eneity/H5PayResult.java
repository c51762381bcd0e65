package com.garvobex.onesdk.yd.pay.eneity;

import com.alipay.sdk.util.H5PayResultModel;

/**
 * Alipay's answer to an intercepted H5 cashier URL, as the pay page receives it.
 */
public class H5PayResult {
    public int type;
    public String resultCode;
    public String returnUrl;

    public H5PayResult(int type, H5PayResultModel model) {
        this.type = type;
        if (model != null) {
            this.resultCode = model.getResultCode();
            this.returnUrl = model.getReturnUrl();
        }
    }
}
