/*
 * data is a String, so when Gson writes the message the payload appears as an escaped JSON string,
 * not as a nested object.
 */
package com.garvobex.onesdk.common.lebian.event;

/**
 * A message to the cloud client, sent as Gson JSON: the event id and its JSON data.
 */
public class CustomizeMsg {
    private String id;
    private String data;

    public CustomizeMsg(String id, String data) {
        this.id = id;
        this.data = data;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
