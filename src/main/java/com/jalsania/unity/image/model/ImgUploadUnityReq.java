/*
 * A read-only request model. With no setters or constructor, its fields can only be filled by a
 * reflective JSON parser, and any key missing from the JSON leaves its field null. toString lists
 * every field except sign, so log lines built from it leave the signature out. uploadFiles prints
 * through the nested type's own toString.
 */
package com.jalsania.unity.image.model;

import java.util.List;

/**
 * The game's batch upload request (JSON from Unity), see ImageUploadManager.uploadImagesV2.
 */
public class ImgUploadUnityReq {
    private String appCode;
    private String reqId;
    private String userId;
    private String sign;
    private String timestamp;
    /**
     * This is a boxed Boolean, so a missing needCheck stays null rather than false, and callers
     * must handle null.
     */
    private Boolean needCheck;
    private String functionType;
    private String extInfo;
    /**
     * May be null or empty when the JSON has no files.
     */
    private List<ImgUploadFilesReq> uploadFiles;

    public String getAppCode() {
        return appCode;
    }

    public String getReqId() {
        return reqId;
    }

    public String getUserId() {
        return userId;
    }

    public String getSign() {
        return sign;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public Boolean getNeedCheck() {
        return needCheck;
    }

    public String getFunctionType() {
        return functionType;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public List<ImgUploadFilesReq> getUploadFiles() {
        return uploadFiles;
    }

    @Override
    public String toString() {
        return "ImgUploadUnityReq{appCode='" + appCode + "', reqId='" + reqId + "', userId='" + userId
                + "', timestamp='" + timestamp + "', needCheck=" + needCheck + ", functionType='" + functionType
                + "', extInfo='" + extInfo + "', uploadFiles=" + uploadFiles + '}';
    }

    /**
     * One file of the request: its id and local path. This class is also read-only.
     */
    public static class ImgUploadFilesReq {
        private String imgId;
        private String imgPath;

        public String getImgId() {
            return imgId;
        }

        public String getImgPath() {
            return imgPath;
        }

        @Override
        public String toString() {
            return "ImgUploadFilesReq{imgId='" + imgId + "', imgPath='" + imgPath + "'}";
        }
    }
}
