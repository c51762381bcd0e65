// Stand-in for the TapTap SDK's purchase event. Not the real SDK.
package com.taptap.sdk.core;

import org.json.JSONObject;

public class TapTapPurchasedEvent {
    public final String orderId;
    public final String productName;
    public final long amount;
    public final String currency;
    public final String payment;
    public final JSONObject ext;

    public TapTapPurchasedEvent(String orderId, String productName, long amount, String currency, String payment, JSONObject ext) {
        this.orderId = orderId;
        this.productName = productName;
        this.amount = amount;
        this.currency = currency;
        this.payment = payment;
        this.ext = ext;
    }

    @Override
    public String toString() {
        return "TapTapPurchasedEvent{orderId=" + orderId + ", productName=" + productName + ", amount=" + amount
                + ", currency=" + currency + ", payment=" + payment + "}";
    }
}
