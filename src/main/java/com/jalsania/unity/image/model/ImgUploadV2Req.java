/*
 * Holds one file for the multipart upload. uploadMultipartV2 sends imgId as the form value
 * uploadFiles[i].imgId and the file under uploadFiles[i].file, with fileName as its name. Values
 * are fixed at construction, since there are no setters.
 */
package com.jalsania.unity.image.model;

import java.io.File;

public class ImgUploadV2Req {

    private String imgId;
    private String fileName;
    private File file;

    public ImgUploadV2Req(String imgId, String fileName, File file) {
        this.imgId = imgId;
        this.fileName = fileName;
        this.file = file;
    }

    public String getImgId() {
        return imgId;
    }

    public String getFileName() {
        return fileName;
    }

    public File getFile() {
        return file;
    }

    @Override
    public String toString() {
        return "ImgUploadV2Req{" +
                "imgId='" + imgId + '\'' +
                ", fileName='" + fileName + '\'' +
                ", file=" + file +
                '}';
    }
}
