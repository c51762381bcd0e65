// Stand-in for the cloud-gaming client's one-way messages to its host; the stand-in host only logs them.
package com.excean.lysdk.client.task;

import android.content.Context;
import android.util.Log;

public class CustomizeSender {
    private static CustomizeSender instance;

    private CustomizeSender() {
    }

    public static synchronized CustomizeSender getInstance(Context context) {
        if (instance == null) {
            instance = new CustomizeSender();
        }
        return instance;
    }

    public void sendAsyncCustomizeMessage(String message) {
        Log.i("CustomizeSender", "message to host: " + message);
    }
}
