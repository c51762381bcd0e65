package com.garvobex.onesdk.yd.pay.eneity;

import com.garvobex.onesdk.frame.eneity.base.Args;

/**
 * The signed order of /pay/addOrder. resultStr is the Alipay order string or the WeChat sign,
 * agentId the WeChat partner id; extArgs: arg1 WeChat app id, arg2 prepay id, arg3 nonce, arg4 package.
 */
public class ChargeResult {
    public String resultStr;
    public String agentId;
    public String timestamp;
    public Args extArgs;
}
