/*
 * Holds the survey list request as a fluent builder: every setter stores its value and returns
 * this, so calls chain, and getLang is the only getter. The @Expose marks matter only to a Gson
 * built to exclude unmarked fields; with such a Gson, every field except lang goes into the JSON
 * body.
 */
package com.jalsania.questionnaire.model;

import com.google.gson.annotations.Expose;

/**
 * Body of the survey list request. Only exposed fields are sent; lang goes in the query string.
 */
public class SurveyListReq {
    /**
     * Integer rather than int, so an unset game id stays null, and Gson leaves null fields out of
     * the JSON by default.
     */
    @Expose
    private Integer gameId;
    @Expose
    private String coChannelId;
    @Expose
    private String platformId;
    @Expose
    private String serverId;
    @Expose
    private String roleId;
    @Expose
    private String ext;
    @Expose
    private String ext1;
    @Expose
    private String ext2;
    @Expose
    private String appCode;
    @Expose
    private String timestamp;
    @Expose
    private String notifyUrl;
    @Expose
    private String sign;
    /**
     * Not marked, so it is kept out of the serialized body and is only read back through getLang.
     */
    private String lang;

    public SurveyListReq setGameId(Integer gameId) {
        this.gameId = gameId;
        return this;
    }

    public SurveyListReq setCoChannelId(String coChannelId) {
        this.coChannelId = coChannelId;
        return this;
    }

    public SurveyListReq setPlatformId(String platformId) {
        this.platformId = platformId;
        return this;
    }

    public SurveyListReq setServerId(String serverId) {
        this.serverId = serverId;
        return this;
    }

    public SurveyListReq setRoleId(String roleId) {
        this.roleId = roleId;
        return this;
    }

    public SurveyListReq setExt(String ext) {
        this.ext = ext;
        return this;
    }

    public SurveyListReq setExt1(String ext1) {
        this.ext1 = ext1;
        return this;
    }

    public SurveyListReq setExt2(String ext2) {
        this.ext2 = ext2;
        return this;
    }

    public SurveyListReq setAppCode(String appCode) {
        this.appCode = appCode;
        return this;
    }

    public SurveyListReq setTimestamp(String timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public SurveyListReq setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
        return this;
    }

    public SurveyListReq setSign(String sign) {
        this.sign = sign;
        return this;
    }

    public SurveyListReq setLang(String lang) {
        this.lang = lang;
        return this;
    }

    public String getLang() {
        return lang;
    }

    @Override
    public String toString() {
        // Leaves out ext, ext1, ext2, timestamp, notifyUrl and sign, so printing a request does
        // not show them.
        return "SurveyListReq{gameId=" + gameId + ", coChannelId='" + coChannelId + "', platformId='" + platformId
                + "', serverId='" + serverId + "', roleId='" + roleId + "', appCode='" + appCode + "', lang='" + lang + "'}";
    }
}
