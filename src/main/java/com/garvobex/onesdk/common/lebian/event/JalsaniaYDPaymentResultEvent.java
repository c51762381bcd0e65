/*
 * Cannot change after construction, since there are only getters. Under Gson's default naming the
 * field names become the JSON keys, so renaming a field changes what the receiver reads. money is
 * a String and passes through unparsed.
 */
package com.garvobex.onesdk.common.lebian.event;

/**
 * A channel payment's result for the cloud client, sent as Gson JSON; money in yuan.
 */
public class JalsaniaYDPaymentResultEvent {
    private String productName;
    private String orderId;
    private String purchaseWay;
    private boolean success;
    private String money;

    public JalsaniaYDPaymentResultEvent(String productName, String orderId, String purchaseWay, boolean success, String money) {
        this.productName = productName;
        this.orderId = orderId;
        this.purchaseWay = purchaseWay;
        this.success = success;
        this.money = money;
    }

    public String getProductName() {
        return productName;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPurchaseWay() {
        return purchaseWay;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMoney() {
        return money;
    }
}
