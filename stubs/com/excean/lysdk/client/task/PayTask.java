// Stand-in for the cloud-gaming client's pay call: there is no cloud client here, so nothing is paid.
// payAsync answers on the main thread with "isPaySuccess" false and code -2 (cancelled) unless a
// test's own call to setTestPaid chose a paid answer for the next request.
package com.excean.lysdk.client.task;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.excean.lysdk.client.request.PayRequest;

public class PayTask {

    private static volatile boolean testPaid;

    public interface PayCallback {
        void onResult(Bundle payResp);
    }

    public PayTask(Activity activity, String appKey) {
    }

    /** Test hook: the next request answers paid, once. */
    public static void setTestPaid(boolean paid) {
        testPaid = paid;
    }

    public void payAsync(PayRequest request, final PayCallback callback) {
        final boolean paid = testPaid;
        testPaid = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Bundle resp = new Bundle();
                resp.putBoolean("isPaySuccess", paid);
                resp.putInt("code", paid ? 0 : -2);
                callback.onResult(resp);
            }
        });
    }
}
