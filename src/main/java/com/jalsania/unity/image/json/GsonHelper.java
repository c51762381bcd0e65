/*
 * Builds two shared Gson instances once at class load and returns the same ones on every call.
 * get() parses ImgUploadResp through ImgUploadRespDeserializer, and getExposedGson() reads and
 * writes only fields marked @Expose.
 */
package com.jalsania.unity.image.json;

import com.jalsania.unity.image.model.ImgUploadResp;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonHelper {
    private static final Gson globalGson = new GsonBuilder()
            .registerTypeAdapter(ImgUploadResp.class, new ImgUploadRespDeserializer())
            .create();

    private static final Gson exposedGson = new GsonBuilder()
            .excludeFieldsWithoutExposeAnnotation()
            .create();

    public static Gson get() {
        return globalGson;
    }

    public static Gson getExposedGson() {
        return exposedGson;
    }
}
