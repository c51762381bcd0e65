/*
 * A bean for one pay request from the game. Its getters and setters store values unchanged, and
 * because the field names are the page's JSON keys, renaming a field also changes the key the page
 * receives.
 */
package com.garvobex.onesdk.frame.eneity.sdk;

import com.garvobex.onesdk.frame.eneity.base.Args;

/**
 * The game's pay request. Its field names are also the JSON keys the H5 pay page reads.
 */
public class SDKPaymentInfo {
    /**
     * roleId is a string kept as given; it is never checked against a role.
     */
    private String roleId;
    private String callBackStr;
    /**
     * money mirrors ChargeData.money, which is in yuan, and both are floats, so the value carries
     * across without conversion.
     */
    private float money;
    private String gameGold;
    /**
     * moreCharge and payType are plain ints with no range check here; one that is never set reads
     * as 0.
     */
    private int moreCharge;
    private int payType;
    private String productName;
    /**
     * coinsAmount and rate are ints, as in ChargeData, so they carry across unchanged; each reads
     * 0 until it is set.
     */
    private int coinsAmount;
    private int rate;
    /**
     * ChargeData has both goods ids too, so each maps to its field there one to one.
     */
    private String goodsId;
    private String platformGoodsId;
    /**
     * outOrderNo and sign also appear in ChargeData; both are stored exactly as the game passes
     * them.
     */
    private String outOrderNo;
    /**
     * args keeps a reference to the caller's Args, so later changes to that object show through
     * here.
     */
    private Args args;
    /**
     * zoneId is one more string that ChargeData also has, kept as given.
     */
    private String zoneId;
    private String sign;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getCallBackStr() {
        return callBackStr;
    }

    public void setCallBackStr(String callBackStr) {
        this.callBackStr = callBackStr;
    }

    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
    }

    public String getGameGold() {
        return gameGold;
    }

    public void setGameGold(String gameGold) {
        this.gameGold = gameGold;
    }

    public int getMoreCharge() {
        return moreCharge;
    }

    public void setMoreCharge(int moreCharge) {
        this.moreCharge = moreCharge;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getCoinsAmount() {
        return coinsAmount;
    }

    public void setCoinsAmount(int coinsAmount) {
        this.coinsAmount = coinsAmount;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getPlatformGoodsId() {
        return platformGoodsId;
    }

    public void setPlatformGoodsId(String platformGoodsId) {
        this.platformGoodsId = platformGoodsId;
    }

    public String getOutOrderNo() {
        return outOrderNo;
    }

    public void setOutOrderNo(String outOrderNo) {
        this.outOrderNo = outOrderNo;
    }

    public Args getArgs() {
        return args;
    }

    public void setArgs(Args args) {
        this.args = args;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
