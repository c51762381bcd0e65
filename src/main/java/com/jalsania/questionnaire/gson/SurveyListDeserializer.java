/*
 * Builds a SurveyListResp from a JSON object by hand, reading delaySecond as an int and copying
 * surveyInfo back out as JSON text instead of binding it to a type.
 */
package com.jalsania.questionnaire.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.jalsania.questionnaire.model.SurveyListResp;

import java.lang.reflect.Type;

/**
 * Keeps surveyInfo as the raw JSON text it arrives as, so it can go to the game unchanged.
 * Absent or null members stay null.
 */
public class SurveyListDeserializer implements JsonDeserializer<SurveyListResp> {
    @Override
    public SurveyListResp deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Arrays, primitives and JSON null give a null result rather than an error.
        if (json == null || !json.isJsonObject()) {
            return null;
        }
        JsonObject object = json.getAsJsonObject();
        SurveyListResp resp = new SurveyListResp();
        JsonElement delaySecond = object.get("delaySecond");
        if (delaySecond != null && !delaySecond.isJsonNull()) {
            resp.setDelaySecond(delaySecond.getAsInt());
        }
        JsonElement surveyInfo = object.get("surveyInfo");
        if (surveyInfo != null && !surveyInfo.isJsonNull()) {
            // toString re-serializes the element, e.g. the array [{"id":1}] becomes the text
            // [{"id":1}]; a JSON string value keeps its quotes.
            resp.setSurveyInfo(surveyInfo.toString());
        }
        return resp;
    }
}
