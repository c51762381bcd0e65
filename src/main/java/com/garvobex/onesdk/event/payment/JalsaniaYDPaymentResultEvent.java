/*
 * Mutable bus event filled in through setters after construction. Every field starts as null or
 * false, so a subscriber sees success as false unless the poster set it.
 */
package com.garvobex.onesdk.event.payment;

/**
 * Result of a channel payment; money in yuan.
 */
public class JalsaniaYDPaymentResultEvent {
    private String productName;
    private String orderId;
    /**
     * Kept as a string rather than a number, so subscribers must parse it themselves.
     */
    private String money;
    private String purchaseWay;
    private boolean success;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getPurchaseWay() {
        return purchaseWay;
    }

    public void setPurchaseWay(String purchaseWay) {
        this.purchaseWay = purchaseWay;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
