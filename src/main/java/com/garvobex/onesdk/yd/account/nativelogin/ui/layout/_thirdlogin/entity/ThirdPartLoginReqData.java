/*
 * Request built from a provider result. NativeThirdLoginReqDataUtil supplies code for WeChat and
 * token plus openId for QQ and Weibo, and leaves all three null for TapTap, whose values travel in
 * ext. The type numbers listed above belong to this request; RecentUserInfo.setType treats its own
 * range of 2 to 5 as third-party.
 */
package com.garvobex.onesdk.yd.account.nativelogin.ui.layout._thirdlogin.entity;

import com.garvobex.onesdk.frame.eneity.base.Args;
import com.garvobex.onesdk.yd.account.nativelogin.entity.BaseReqData;

/**
 * Third-party credentials sent to the account server. type is 1 WX, 2 QQ, 3 WB, 4 TAP.
 */
public class ThirdPartLoginReqData extends BaseReqData {
    private String token;
    private String code;
    private String openId;
    private int type;
    private int terminal;
    private Args ext;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTerminal() {
        return terminal;
    }

    public void setTerminal(int terminal) {
        this.terminal = terminal;
    }

    public Args getExt() {
        return ext;
    }

    public void setExt(Args ext) {
        this.ext = ext;
    }
}
