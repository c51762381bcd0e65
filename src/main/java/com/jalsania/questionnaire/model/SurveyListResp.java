/*
 * Plain holder of the two survey list reply values, with a getter and setter for each.
 */
package com.jalsania.questionnaire.model;

/**
 * Filled by SurveyListDeserializer: surveyInfo is the raw JSON text of the server's survey list.
 */
public class SurveyListResp {
    /**
     * Integer so an absent delaySecond stays null and can be told apart from 0; the deserializer
     * sets it only when present.
     */
    private Integer delaySecond;
    private String surveyInfo;

    public Integer getDelaySecond() {
        return delaySecond;
    }

    public void setDelaySecond(Integer delaySecond) {
        this.delaySecond = delaySecond;
    }

    public String getSurveyInfo() {
        return surveyInfo;
    }

    public void setSurveyInfo(String surveyInfo) {
        this.surveyInfo = surveyInfo;
    }

    @Override
    public String toString() {
        return "SurveyListResp{delaySecond=" + delaySecond + ", surveyInfo=" + surveyInfo + '}';
    }
}
