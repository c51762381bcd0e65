// Stand-in for the cloud-gaming client's answer to a customize request (see task.CustomizeTask): a bundle.
package com.excean.lysdk.client;

import android.os.Bundle;

public class Response {
    private final Bundle data;

    public Response(Bundle data) {
        this.data = data;
    }

    public Bundle data() {
        return data;
    }
}
