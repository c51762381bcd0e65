/*
 * Account-and-password login request. The class does no hashing, so md5pwd is sent exactly as the
 * caller sets it.
 */
package com.garvobex.onesdk.yd.account.nativelogin.ui.layout._tiantiaccount.entity;

import com.garvobex.onesdk.yd.account.nativelogin.entity.BaseReqData;

public class AccountPwdLoginReqData extends BaseReqData {
    private String account;
    private String md5pwd;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getMd5pwd() {
        return md5pwd;
    }

    public void setMd5pwd(String md5pwd) {
        this.md5pwd = md5pwd;
    }
}
