/*
 * Reply of a real-name submission; the result sits in the nested object, which is null when the
 * reply does not fill it.
 */
package com.garvobex.onesdk.yd.account.nativelogin.ui.layout._realname.entity;

import com.garvobex.onesdk.yd.account.nativelogin.entity.BaseRespData;

public class RealNameRespData extends BaseRespData {
    private RealNameGovAuth realName;

    public RealNameGovAuth getRealName() {
        return realName;
    }

    public void setRealName(RealNameGovAuth realName) {
        this.realName = realName;
    }
}
