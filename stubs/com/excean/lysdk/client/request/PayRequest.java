// Stand-in for the cloud-gaming client's pay request (see task.PayTask): a bundle of string values.
package com.excean.lysdk.client.request;

import android.content.Context;
import android.os.Bundle;

public class PayRequest {

    private final Bundle data;

    private PayRequest(Bundle data) {
        this.data = data;
    }

    public static class Builder {
        private final Bundle data = new Bundle();

        public Builder(Context context) {
        }

        public Builder putString(String key, String value) {
            data.putString(key, value);
            return this;
        }

        public PayRequest build() {
            return new PayRequest(data);
        }
    }
}
