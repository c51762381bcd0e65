package com.garvobex.onesdk.yd.pay.eneity;

/**
 * The chargeData of /pay/addOrder: the game's order plus the chosen payment id ("5" Alipay, "3" WeChat).
 */
public class ChargeData {
    public String roleId;
    public String roleName;
    public String serverId;
    public String serverName;
    public String money;
    public String productName;
    public String callBackInfo;
    public String notify_url;
    public String partnerOrderId;
    public String paymentId;

    public ChargeData(GameChargeData data, String paymentId) {
        this.roleId = data.roleId;
        this.roleName = data.roleName;
        this.serverId = data.serverId;
        this.serverName = data.serverName;
        this.money = data.money;
        this.productName = data.productName;
        this.callBackInfo = data.callBackInfo;
        this.notify_url = data.notify_url;
        this.partnerOrderId = data.partnerOrderId;
        this.paymentId = paymentId;
    }
}
