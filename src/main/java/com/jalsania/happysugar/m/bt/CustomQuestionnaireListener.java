/*
 * Survey list callback delivering a code, a message and data text.
 */
package com.jalsania.happysugar.m.bt;

public interface CustomQuestionnaireListener {
    void onSurveyList(int code, String msg, String data);
}
