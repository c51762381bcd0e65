package com.garvobex.onesdk.yd.account.thirdlogin.taptap.entity;

import com.garvobex.onesdk.yd.account.nativelogin.entity.BaseRespData;

/**
 * Whether the TapTap account may play the test version; accessDenied means its token is no longer valid.
 */
public class TaptapTestRespData extends BaseRespData {
    private boolean accessDenied;
    private boolean inTest;

    public boolean isAccessDenied() {
        return accessDenied;
    }

    public void setAccessDenied(boolean accessDenied) {
        this.accessDenied = accessDenied;
    }

    public boolean isInTest() {
        return inTest;
    }

    public void setInTest(boolean inTest) {
        this.inTest = inTest;
    }
}
