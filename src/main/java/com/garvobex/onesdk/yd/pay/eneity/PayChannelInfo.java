package com.garvobex.onesdk.yd.pay.eneity;

import java.io.Serializable;

/**
 * One pay channel the server offers: paymentId 5 is Alipay, 3 is WeChat.
 */
public class PayChannelInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public int paymentId;
}
