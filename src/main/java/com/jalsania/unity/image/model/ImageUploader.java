/*
 * Describes one image in an upload: an id, a url, a key and a local path, set through chained
 * setters. Its @Expose flags matter only to Gson built with excludeFieldsWithoutExposeAnnotation,
 * such as GsonHelper.getExposedGson().
 */
package com.jalsania.unity.image.model;

import com.google.gson.annotations.Expose;

public class ImageUploader {
    @Expose(serialize  = true, deserialize = true)
    private String imgId;
    @Expose(serialize  = true, deserialize = true)
    private String url;
    /**
     * That Gson reads key when parsing but never writes it, so a serialized ImageUploader carries
     * only imgId, url and imgPath.
     */
    @Expose(serialize  = false, deserialize = true)
    private String key;
    @Expose(serialize  = true, deserialize = true)
    private String imgPath;

    public String getImgId() {
        return imgId;
    }

    public ImageUploader setImgId(String imgId) {
        this.imgId = imgId;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public ImageUploader setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getKey() {
        return key;
    }

    public ImageUploader setKey(String key) {
        this.key = key;
        return this;
    }

    public String getImgPath() {
        return imgPath;
    }

    public ImageUploader setImgPath(String imgPath) {
        this.imgPath = imgPath;
        return this;
    }

    @Override
    public String toString() {
        return "ImageUploader{" +
                "imgId='" + imgId + '\'' +
                ", url='" + url + '\'' +
                ", key='" + key + '\'' +
                ", imgPath='" + imgPath + '\'' +
                '}';
    }
}
