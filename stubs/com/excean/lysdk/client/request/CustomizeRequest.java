// Stand-in for the cloud-gaming client's customize request (see task.CustomizeTask): a bundle of values.
package com.excean.lysdk.client.request;

import android.os.Bundle;

public class CustomizeRequest {
    private final Bundle data = new Bundle();

    public CustomizeRequest putString(String key, String value) {
        data.putString(key, value);
        return this;
    }

    public CustomizeRequest putInt(String key, int value) {
        data.putInt(key, value);
        return this;
    }

    public Bundle getData() {
        return data;
    }
}
