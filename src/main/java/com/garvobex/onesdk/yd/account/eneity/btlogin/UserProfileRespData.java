/*
 * Reply to the profile request: the result code inherited from BaseRespData plus the user proof.
 */
package com.garvobex.onesdk.yd.account.eneity.btlogin;

import com.garvobex.onesdk.yd.account.nativelogin.entity.BaseRespData;

public class UserProfileRespData extends BaseRespData {
    /**
     * Stays null unless the reply carries it; check the result code first.
     */
    private BtUserProof userProof;

    public BtUserProof getUserProof() {
        return userProof;
    }

    public void setUserProof(BtUserProof userProof) {
        this.userProof = userProof;
    }
}
