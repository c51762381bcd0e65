package com.garvobex.onesdk.yd.pay.eneity;

import com.garvobex.onesdk.frame.eneity.base.DeviceProperties;

public class PayChannelListReqData {
    public DeviceProperties deviceProperties;
    public int gameId;
    public long channelId;
    public String userId;
    public String versionName;
}
