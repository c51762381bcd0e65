// Stand-in for the Alipay payment SDK's H5 interceptor callback (see PayTask).
package com.alipay.sdk.app;

import com.alipay.sdk.util.H5PayResultModel;

public interface H5PayCallback {
    void onPayResult(H5PayResultModel result);
}
