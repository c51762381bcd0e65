/*
 * Response envelope of a code, a message and a T payload; with no setters, its fields can only be
 * filled by reflection, as JSON libraries do.
 */
package com.jalsania.questionnaire.model;

public class QuestionnaireResp<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "QuestionnaireResp{code=" + code + ", msg='" + msg + "', data=" + data + '}';
    }
}
