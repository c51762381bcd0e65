package com.garvobex.onesdk.yd.pay.eneity;

import java.io.Serializable;

/**
 * The game's order as the pay screen shows it; money is in cents ("1999" is 19.99).
 */
public class GameChargeData implements Serializable {
    private static final long serialVersionUID = 1L;

    public String roleId;
    public String roleName;
    public String serverId;
    public String serverName;
    public String money;
    public String productName;
    public String callBackInfo;
    public String notify_url;
    public String partnerOrderId;
}
