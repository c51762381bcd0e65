/*
 * Adds openId to the full login reply, so it has everything LoginRespData has, including the
 * device verify info that is never null.
 */
package com.garvobex.onesdk.yd.account.nativelogin.ui.layout._thirdlogin.entity;

import com.garvobex.onesdk.yd.account.nativelogin.entity.LoginRespData;

/**
 * Reply of the third-party login: a login reply plus the provider's open id.
 */
public class ThirdPartLoginRespData extends LoginRespData {
    private String openId;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }
}
