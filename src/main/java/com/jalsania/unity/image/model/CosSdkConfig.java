/*
 * Carries the parameters for an upload through COS: temporary credentials (tmpSecretId,
 * tmpSecretKey, sessionToken), the target bucket and region, a startTime/expiredTime window, a
 * ticketId and the ImageUploader entries to send. Every setter returns the same object, so all
 * values can be filled in one chained expression. Nothing is checked, so any field can stay null.
 * No field carries @Expose, so Gson from GsonHelper.getExposedGson() writes none of them, while
 * GsonHelper.get() handles them all.
 */
package com.jalsania.unity.image.model;

import java.util.List;

public class CosSdkConfig {

    private String tmpSecretId;
    private String tmpSecretKey;
    private String sessionToken;
    private String bucket;
    private String region;
    private Long startTime;
    private Long expiredTime;
    /**
     * Holds the caller's list itself, not a copy: changes made through either reference show in
     * the other, and getImgDetails returns that same list.
     */
    private List<ImageUploader> imgDetails;
    private String ticketId;

    public CosSdkConfig setTicketId(String ticketId) {
        this.ticketId = ticketId;
        return this;
    }

    public CosSdkConfig setTmpSecretId(String tmpSecretId) {
        this.tmpSecretId = tmpSecretId;
        return this;
    }

    public CosSdkConfig setTmpSecretKey(String tmpSecretKey) {
        this.tmpSecretKey = tmpSecretKey;
        return this;
    }

    public CosSdkConfig setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
        return this;
    }

    public CosSdkConfig setBucket(String bucket) {
        this.bucket = bucket;
        return this;
    }

    public CosSdkConfig setRegion(String region) {
        this.region = region;
        return this;
    }

    public CosSdkConfig setStartTime(Long startTime) {
        this.startTime = startTime;
        return this;
    }

    public CosSdkConfig setExpiredTime(Long expiredTime) {
        this.expiredTime = expiredTime;
        return this;
    }

    public CosSdkConfig setImgDetails(List<ImageUploader> imgDetails) {
        this.imgDetails = imgDetails;
        return this;
    }

    public String getTmpSecretId() {
        return tmpSecretId;
    }

    public String getTmpSecretKey() {
        return tmpSecretKey;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public String getBucket() {
        return bucket;
    }

    public String getRegion() {
        return region;
    }

    public Long getStartTime() {
        return startTime;
    }

    public Long getExpiredTime() {
        return expiredTime;
    }

    public List<ImageUploader> getImgDetails() {
        return imgDetails;
    }

    public String getTicketId() {
        return ticketId;
    }

    @Override
    public String toString() {
        // Prints all nine fields unchanged, the credential strings among them, and prints each
        // ImageUploader through its own toString.
        return "CosSdkConfig{" +
                "tmpSecretId='" + tmpSecretId + '\'' +
                ", tmpSecretKey='" + tmpSecretKey + '\'' +
                ", sessionToken='" + sessionToken + '\'' +
                ", bucket='" + bucket + '\'' +
                ", region='" + region + '\'' +
                ", startTime=" + startTime +
                ", expiredTime=" + expiredTime +
                ", imgDetails=" + imgDetails +
                ", ticketId='" + ticketId + '\'' +
                '}';
    }
}
