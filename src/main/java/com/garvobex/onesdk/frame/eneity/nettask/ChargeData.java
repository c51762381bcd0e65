/*
 * Order fields from the game, sent inside OrderReqData.chargeData to OneSdkServerTask.createOrder.
 */
package com.garvobex.onesdk.frame.eneity.nettask;

/**
 * The game's order as sent to the OneSDK server to create it. money is in yuan.
 */
public class ChargeData {
    public String userId;
    public String roleId;
    public String roleName;
    public int roleLevel;
    public String serverId;
    public String serverName;
    public String zoneId;
    /**
     * money is a float, and Gson writes it as a JSON number with a fraction, so 6 yuan goes out as
     * 6.0.
     */
    public float money;
    public String productName;
    public String goodsId;
    public String platformGoodsId;
    public String gameGold;
    public int coinsAmount;
    public int rate;
    public String callBackStr;
    public String outOrderNo;
    public String sign;
}
