/*
 * Turns the JSON given for an ImgUploadResp into a new instance whose data is the raw text of a
 * JSON array. It is reached through the Gson from GsonHelper.get().
 */
package com.jalsania.unity.image.json;

import com.jalsania.unity.image.model.ImgUploadResp;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class ImgUploadRespDeserializer implements JsonDeserializer<ImgUploadResp> {
    @Override
    public ImgUploadResp deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        //默认反序列化为String
        ImgUploadResp data = new ImgUploadResp();
        // Null, object or primitive input gives an instance with data left unset; for example
        // [1,2] gives data "[1,2]".
        if (json != null && json.isJsonArray()) {
            data.setData(json.toString());
        }
        return data;
    }
}
