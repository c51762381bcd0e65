/*
 * Auto-login request pairing an account with a saved identity, such as the one RecentUserInfo
 * keeps for each recent account.
 */
package com.garvobex.onesdk.yd.account.nativelogin.ui.layout._tiantiaccount.entity;

import com.garvobex.onesdk.yd.account.nativelogin.entity.BaseReqData;

public class AutoLoginReqData extends BaseReqData {
    private String account;
    private String identity;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }
}
