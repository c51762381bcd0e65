/*
 * Plain bean for the user proof in the profile reply, with no checks in its accessors. toString
 * prints every field for logs.
 */
package com.garvobex.onesdk.yd.account.eneity.btlogin;

/**
 * Profile of the logged-in account. state 1 means the account is being deregistered.
 */
public class BtUserProof {
    /**
     * A long, so the id can hold values beyond the int range.
     */
    private long jalsaniaId;
    private int userType;
    private boolean vistor;
    /**
     * Stays 0 unless the reply sets it.
     */
    private int state;

    public long getJalsaniaId() {
        return jalsaniaId;
    }

    public void setJalsaniaId(long jalsaniaId) {
        this.jalsaniaId = jalsaniaId;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public boolean isVistor() {
        return vistor;
    }

    public void setVistor(boolean vistor) {
        this.vistor = vistor;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public String toString() {
        return "BtUserProof{jalsaniaId=" + jalsaniaId + ", userType=" + userType + ", vistor=" + vistor + ", state=" + state + "}";
    }
}
