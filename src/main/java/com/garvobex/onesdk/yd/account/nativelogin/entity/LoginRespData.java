/*
 * Holds the fields of a login reply on top of BaseRespData: the account id, name, token and
 * identity, plus flags and numbers telling the caller what must follow the login (real-name check,
 * mobile binding, activation, device verification). It does no checking of its own; whatever code
 * fills it through the setters decides the values, and readers get them back unchanged through the
 * getters. The one exception is the device verification block, which is never handed out as null.
 */
package com.garvobex.onesdk.yd.account.nativelogin.entity;

/**
 * Reply of the login requests. identity is the credential that auto-login sends back later.
 */
public class LoginRespData extends BaseRespData {
    /**
     * Account id, kept as a long here and in the real-name and activation requests, while
     * TapTapBindAccountReqData carries it as a String.
     */
    private long jalsaniaId;
    private String account;
    private String token;
    private String identity;
    private String nickname;
    private int userType;
    private boolean isVistor;
    private boolean needRealName;
    private boolean realNameStatus;
    private int realNameResult;
    private boolean bindMobileGuide;
    private boolean needActivate;
    private int activationType;
    /**
     * May stay null after the reply is filled; read it through the getter rather than the field.
     */
    private LoginDeviceVerifyInfo deviceBindVerifyInfo;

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

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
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

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    /**
     * The accessors use the property name vistor while the field keeps the is prefix, so a field
     * name and an accessor name give different keys.
     */
    public boolean isVistor() {
        return isVistor;
    }

    public void setVistor(boolean vistor) {
        isVistor = vistor;
    }

    public boolean isNeedRealName() {
        return needRealName;
    }

    public void setNeedRealName(boolean needRealName) {
        this.needRealName = needRealName;
    }

    public boolean isRealNameStatus() {
        return realNameStatus;
    }

    public void setRealNameStatus(boolean realNameStatus) {
        this.realNameStatus = realNameStatus;
    }

    public int getRealNameResult() {
        return realNameResult;
    }

    public void setRealNameResult(int realNameResult) {
        this.realNameResult = realNameResult;
    }

    public boolean isBindMobileGuide() {
        return bindMobileGuide;
    }

    public void setBindMobileGuide(boolean bindMobileGuide) {
        this.bindMobileGuide = bindMobileGuide;
    }

    public boolean isNeedActivate() {
        return needActivate;
    }

    public void setNeedActivate(boolean needActivate) {
        this.needActivate = needActivate;
    }

    public int getActivationType() {
        return activationType;
    }

    public void setActivationType(int activationType) {
        this.activationType = activationType;
    }

    /**
     * A reply without the block counts as passed (code -1).
     */
    public LoginDeviceVerifyInfo getDeviceBindVerifyInfo() {
        // When the field is null, every call builds a new default object, so changes made to that
        // object are not kept in this reply; set one with setDeviceBindVerifyInfo to keep it.
        return deviceBindVerifyInfo != null ? deviceBindVerifyInfo : new LoginDeviceVerifyInfo();
    }

    public void setDeviceBindVerifyInfo(LoginDeviceVerifyInfo deviceBindVerifyInfo) {
        this.deviceBindVerifyInfo = deviceBindVerifyInfo;
    }
}
