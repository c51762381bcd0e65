/*
 * Gathers the data of one image upload request: the merchant code, request id, the user's zctoken
 * and id, a check flag, a function type, extra info, the files as ImageUploader entries, a
 * ticketId and a zoneId. Setters return the same object for chaining and accept any value, null
 * included. Only appCode, reqId, uploadFiles, ticketId and zoneId carry @Expose, so Gson from
 * GsonHelper.getExposedGson() writes just those five.
 */
package com.jalsania.unity.image.model;

import com.google.gson.annotations.Expose;

import java.util.List;

public class UploadRequest {

    @Expose
    private String appCode;//商户业务代码
    @Expose
    private String reqId; //请求id
    private String zctoken; //用户的zctoken
    private String userId;//用户id
    /**
     * needCheck is a primitive, so it is false rather than null when never set.
     */
    private boolean needCheck;
    private String functionType;
    private String extInfo;
    @Expose
    private List<ImageUploader> uploadFiles;
    @Expose
    private String ticketId;
    /**
     * zoneId stays null unless set, and Gson leaves null fields out by default, so an unset zoneId
     * does not appear in the JSON.
     */
    @Expose
    private Integer zoneId;

    public Integer getZoneId() {
        return zoneId;
    }

    public UploadRequest setZoneId(Integer zoneId) {
        this.zoneId = zoneId;
        return this;
    }

    public String getTicketId() {
        return ticketId;
    }

    public UploadRequest setTicketId(String ticketId) {
        this.ticketId = ticketId;
        return this;
    }

    public String getZctoken() {
        return zctoken;
    }

    public UploadRequest setZctoken(String zctoken) {
        this.zctoken = zctoken;
        return this;
    }

    public String getAppCode() {
        return appCode;
    }

    public UploadRequest setAppCode(String appCode) {
        this.appCode = appCode;
        return this;
    }

    public String getReqId() {
        return reqId;
    }

    public UploadRequest setReqId(String reqId) {
        this.reqId = reqId;
        return this;
    }

    public String getUserId() {
        return userId;
    }

    public UploadRequest setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public boolean isNeedCheck() {
        return needCheck;
    }

    public UploadRequest setNeedCheck(boolean needCheck) {
        this.needCheck = needCheck;
        return this;
    }

    public String getFunctionType() {
        return functionType;
    }

    public UploadRequest setFunctionType(String functionType) {
        this.functionType = functionType;
        return this;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public UploadRequest setExtInfo(String extInfo) {
        this.extInfo = extInfo;
        return this;
    }

    public List<ImageUploader> getUploadFiles() {
        return uploadFiles;
    }

    public UploadRequest setUploadFiles(List<ImageUploader> uploadFiles) {
        this.uploadFiles = uploadFiles;
        return this;
    }

    @Override
    public String toString() {
        // Lists eight fields; ticketId and zoneId do not appear in this text.
        return "UploadRequest{" +
                "appCode='" + appCode + '\'' +
                ", reqId='" + reqId + '\'' +
                ", zctoken='" + zctoken + '\'' +
                ", userId='" + userId + '\'' +
                ", needCheck=" + needCheck +
                ", functionType='" + functionType + '\'' +
                ", extInfo='" + extInfo + '\'' +
                ", uploadFiles=" + uploadFiles +
                '}';
    }
}
