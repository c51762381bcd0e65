/*
 * Gson writes the whole object as the createOrder body, so each field name becomes a JSON key.
 */
package com.garvobex.onesdk.frame.eneity.nettask;

import com.garvobex.onesdk.frame.eneity.base.Args;
import com.garvobex.onesdk.frame.eneity.base.DeviceProperties;

/**
 * Request body of the OneSDK create-order call.
 */
public class OrderReqData {
    public ChargeData chargeData;
    public int oneId;
    public Args extArgs;
    public DeviceProperties deviceProperties;
}
