package com.garvobex.onesdk.yd.pay.eneity;

import com.garvobex.onesdk.frame.eneity.base.DeviceProperties;

public class OrderAndSignReqData {
    public String partnerId;
    public String timestamp;
    public String sign;
    public String gameId;
    public String channelId;
    public String userId;
    public DeviceProperties deviceProperties;
    public ChargeData chargeData;
}
