package com.garvobex.onesdk.yd.pay.eneity;

import java.util.ArrayList;

public class PayChannelListRespData {
    private PayResult result;
    private ArrayList<PayChannelInfo> payChannelList;

    public PayResult getResult() {
        return result;
    }

    public ArrayList<PayChannelInfo> getPayChannelList() {
        return payChannelList;
    }
}
