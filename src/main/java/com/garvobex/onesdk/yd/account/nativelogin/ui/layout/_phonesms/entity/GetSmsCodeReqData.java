/*
 * Request for an SMS code, sending only the mobile number beyond the BaseReqData fields.
 */
package com.garvobex.onesdk.yd.account.nativelogin.ui.layout._phonesms.entity;

import com.garvobex.onesdk.yd.account.nativelogin.entity.BaseReqData;

public class GetSmsCodeReqData extends BaseReqData {
    private String mobile;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
