/*
 * Both fields are public; data may be any object, and type names the message.
 */
package com.garvobex.onesdk.common.entity.webview;

/**
 * A message the SDK posts to a page's JS handler: {type, data}.
 */
public class SDKCallJsData {
    public String type;
    public Object data;

    public SDKCallJsData(String type, Object data) {
        this.type = type;
        this.data = data;
    }
}
