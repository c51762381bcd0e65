/*
 * Reports user identity and purchases to TapTap event tracking. Each method first checks that
 * TapTapHelper is initialized and that the TapTap data flag is on for this build's parameters. If
 * either check fails, the call does nothing. setUser and clearUser bracket a logged-in session,
 * and purchase logs a charge event for that user.
 */
package com.garvobex.onesdk.yd.account.thirdlogin.taptap;

import com.garvobex.onesdk.common.utils.BtParamUtil;
import com.garvobex.onesdk.common.utils.ContextUtil;
import com.garvobex.onesdk.common.utils.LogUtil;
import com.taptap.sdk.core.TapTapEvent;
import com.taptap.sdk.core.TapTapPurchasedEvent;

import org.json.JSONObject;

public class TaptapDbController {
    private static volatile TaptapDbController instance = null;

    private TaptapDbController() {

    }

    public static TaptapDbController getInstance() {
        if (instance == null) {
            synchronized (TaptapDbController.class) {
                if (instance == null) {
                    instance = new TaptapDbController();
                }
            }
        }
        return instance;
    }

    // 登录设置用户身份
    public void setUser(String userId, String taptapOpenId) {
        // Both checks are re-evaluated on every call, so toggling either takes effect immediately.
        if (!TapTapHelper.INSTANCE.isInit() || !BtParamUtil.taptapDbEnable(ContextUtil.getInstance().getContext())) {
            return;
        }
        LogUtil.p("TaptapDB.setUser: userId=" + userId + ", taptapOpenId=" + taptapOpenId + ", LoginType.TapTap");
        // Only userId is sent to TapTap; taptapOpenId appears only in the log line.
        TapTapEvent.setUserId(userId);
    }

    // 登出，清除用户身份
    public void clearUser() {
        if (!TapTapHelper.INSTANCE.isInit() || !BtParamUtil.taptapDbEnable(ContextUtil.getInstance().getContext())) {
            return;
        }
        TapTapEvent.clearUser();
    }

    // 充值
    public void purchase(String orderId, String goodsName, long priceInCent, String payWay) {
        if (!TapTapHelper.INSTANCE.isInit() || !BtParamUtil.taptapDbEnable(ContextUtil.getInstance().getContext())) {
            return;
        }

        // The currency is always "CNY". priceInCent is passed through unchanged as the amount,
        // with no conversion.
        String currencyType = "CNY"; // 货币类型
        // Sent empty; no extra fields are attached.
        JSONObject ext = new JSONObject(); // 扩展字段
        LogUtil.p("TaptapDB.onCharge: orderId=" + orderId
                + ", productName=" + goodsName
                + ", money=" + priceInCent
                + ", currencyType=" + currencyType
                + ", payment=" + payWay);
        TapTapEvent.logPurchasedEvent(new TapTapPurchasedEvent(orderId, goodsName, priceInCent, currencyType, payWay, ext));
    }

}
