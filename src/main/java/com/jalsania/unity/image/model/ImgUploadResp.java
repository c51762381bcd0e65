/*
 * Holds one string with a getter and a setter and no checks. toString wraps the value in quotes
 * for log lines, so a null prints as null.
 */
package com.jalsania.unity.image.model;

/**
 * The data of a batch upload answer, kept as the raw JSON text of its array (see
 * ImgUploadRespDeserializer); null when the server sent no array.
 */
public class ImgUploadResp {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "ImgUploadResp{data='" + data + "'}";
    }
}
