/*
 * Request body for the user profile call: the account id, the login token and the common operate
 * params.
 */
package com.garvobex.onesdk.yd.account.eneity.btlogin;

import com.garvobex.onesdk.yd.account.nativelogin.entity.BaseOperateParam;

/**
 * Unlike BaseReqData subclasses it has no game id and holds the operate params itself.
 */
public class UserProfileReqData {
    private long jalsaniaId;
    private String token;
    /**
     * Stays null unless set before the request is sent.
     */
    private BaseOperateParam operateParams;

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

    public BaseOperateParam getOperateParams() {
        return operateParams;
    }

    public void setOperateParams(BaseOperateParam operateParams) {
        this.operateParams = operateParams;
    }
}
