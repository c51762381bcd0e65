/*
 * Real-name submission: the person's name and ID card number, plus the token and jalsaniaId of the
 * logged-in account, with the same types LoginRespData returns them in. The class checks none of
 * the fields, so any formatting must happen before the setters are called.
 */
package com.garvobex.onesdk.yd.account.nativelogin.ui.layout._realname.entity;

import com.garvobex.onesdk.yd.account.nativelogin.entity.BaseReqData;

public class RealNameReqData extends BaseReqData {
    private String realName;
    private String idCardNo;
    private String token;
    private long jalsaniaId;

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getIdCardNo() {
        return idCardNo;
    }

    public void setIdCardNo(String idCardNo) {
        this.idCardNo = idCardNo;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getJalsaniaId() {
        return jalsaniaId;
    }

    public void setJalsaniaId(long jalsaniaId) {
        this.jalsaniaId = jalsaniaId;
    }
}
