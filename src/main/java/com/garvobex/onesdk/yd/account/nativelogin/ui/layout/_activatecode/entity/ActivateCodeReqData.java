/*
 * Activation request: the code the user enters, plus the account id and token, with the same types
 * LoginRespData holds them in.
 */
package com.garvobex.onesdk.yd.account.nativelogin.ui.layout._activatecode.entity;

import com.garvobex.onesdk.yd.account.nativelogin.entity.BaseReqData;

public class ActivateCodeReqData extends BaseReqData {
    private String code;
    private long jalsaniaId;
    private String token;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public long getJalsaniaId() {
        return jalsaniaId;
    }

    public void setJalsaniaId(long jalsaniaId) {
        this.jalsaniaId = jalsaniaId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
