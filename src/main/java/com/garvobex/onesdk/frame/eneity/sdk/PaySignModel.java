/*
 * Holds the values of one pay sign as strings, money included, so each is used exactly as written.
 */
package com.garvobex.onesdk.frame.eneity.sdk;

/**
 * Order fields covered by the pay sign (PaySignUtil signs every non-empty field but key).
 */
public class PaySignModel {
    public String partnerId;
    public String orderId;
    public String money;
    public String productName;
    public String timestamp;
    public String key;

    @Override
    public String toString() {
        // Leaves key out, so a logged model never shows it.
        return "PaySignModel{partnerId='" + partnerId + "', orderId='" + orderId + "', money='" + money
                + "', productName='" + productName + "', timestamp='" + timestamp + "'}";
    }
}
