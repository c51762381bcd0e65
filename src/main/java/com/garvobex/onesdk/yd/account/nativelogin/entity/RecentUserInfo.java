/*
 * Holds one saved account entry with its login time and a derived third-party flag. thirdParty has
 * no setter of its own and is written only in setType, so it stays in step with type as long as
 * type is set through that method.
 */
package com.garvobex.onesdk.yd.account.nativelogin.entity;

/**
 * One recently logged-in account, kept as JSON in preferences. type follows BtUserInfo.userType.
 */
public class RecentUserInfo {
    private long jalsaniaId;
    private String account;
    private String identity;
    private String nickname;
    private int type;
    private boolean vistor;
    /**
     * A fresh object reports false here until setType runs.
     */
    private boolean thirdParty;
    private long loginTime;

    public long getJalsaniaId() {
        return jalsaniaId;
    }

    public void setJalsaniaId(long jalsaniaId) {
        this.jalsaniaId = jalsaniaId;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getType() {
        return type;
    }

    /**
     * Types 2 to 5 are third-party accounts.
     */
    public void setType(int type) {
        this.type = type;
        // Example: type 3 gives thirdParty true; type 1 or 6 gives false. Calling setType again
        // recomputes the flag.
        this.thirdParty = type >= 2 && type <= 5;
    }

    public boolean isVistor() {
        return vistor;
    }

    public void setVistor(boolean vistor) {
        this.vistor = vistor;
    }

    public boolean isThirdParty() {
        return thirdParty;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    @Override
    public String toString() {
        // identity is left out of this text, so it does not show up in logs built from toString.
        return "RecentUserInfo{jalsaniaId=" + jalsaniaId + ", account='" + account + "', nickname='" + nickname
                + "', type=" + type + ", vistor=" + vistor + ", thirdParty=" + thirdParty + ", loginTime=" + loginTime + "}";
    }
}
