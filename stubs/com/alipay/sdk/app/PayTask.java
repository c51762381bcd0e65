// Stand-in for the Alipay payment SDK's PayTask: no cashier opens and nothing is paid. Every payment
// answers the user-cancel status "6001" unless a test's own call to setTestResultStatus chose the
// status of the next answer ("9000" paid).
package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;

import com.alipay.sdk.util.H5PayResultModel;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static volatile String testResultStatus;

    /**
     * The activity is ignored here. The real PayTask needs it to open the Alipay cashier over the
     * caller's screen.
     */
    public PayTask(Activity activity) {
    }

    /** Test hook: the status the next payment answers with, once. */
    public static void setTestResultStatus(String resultStatus) {
        testResultStatus = resultStatus;
    }

    private static String takeResultStatus() {
        String status = testResultStatus;
        testResultStatus = null;
        return status == null ? "6001" : status;
    }

    /** Blocks like the real call, so callers run it off the main thread. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        String status = takeResultStatus();
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", status);
        result.put("memo", "9000".equals(status) ? "" : "用户中途取消");
        result.put("result", "9000".equals(status)
                ? "{\"alipay_trade_app_pay_response\":{\"code\":\"10000\",\"msg\":\"Success\"}}" : "");
        return result;
    }

    /**
     * This stub returns a fixed string. The real PayTask reports the version of its bundled Alipay
     * SDK.
     */
    public String getVersion() {
        return "15.8.17-standin";
    }

    /**
     * Takes over Alipay cashier URLs (an alipay host or the alipays: scheme) and answers on another
     * thread; any other URL is left to the caller.
     */
    public boolean payInterceptorWithUrl(String url, boolean showPayLoading, final H5PayCallback callback) {
        Uri uri = url == null ? null : Uri.parse(url);
        String host = uri == null ? null : uri.getHost();
        boolean cashier = uri != null && ("alipays".equals(uri.getScheme()) || (host != null && host.contains("alipay")));
        if (!cashier) {
            return false;
        }
        final String status = takeResultStatus();
        final String returnUrl = "9000".equals(status) ? uri.getQueryParameter("return_url") : "";
        new Thread(new Runnable() {
            @Override
            public void run() {
                H5PayResultModel model = new H5PayResultModel();
                model.setResultCode(status);
                model.setReturnUrl(returnUrl == null ? "" : returnUrl);
                callback.onPayResult(model);
            }
        }).start();
        return true;
    }
}
