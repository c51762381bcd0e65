/*
 * Turns JSON string commands from the native bridge into questionnaire actions and reports
 * survey-list results back as JSON messages. Each public command has a one-argument form that
 * supplies NativeManager's current activity and forwards to a two-argument form. Survey-list
 * requests are parsed into a SurveyListReq and handed to QuestionnaireManager, whose result comes
 * back through notifyQuestionnaireList unless a listener was set there. Web view commands go to
 * UnityWebBridge, and the open command first rewrites its URL to carry device info.
 */
package com.jalsania.questionnaire;

import android.app.Activity;
import android.util.Log;

import com.jalsania.android.webview.bridge.unity.UnityWebBridge;
import com.jalsania.bridge.NativeManager;
import com.jalsania.questionnaire.model.SurveyListReq;
import com.jalsania.questionnaire.util.UrlUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BTQuestionnaireWrap {
    public static final String TAG = "BTQuestionnaireWrap";

    public static final String NOTIFY_QUESTIONNAIRE_LIST_KEY = "questionnaireInfo";

    public static void requestQuestionInfo(String str) {
        requestQuestionInfo(str, NativeManager.getActivity());
    }

    public static void requestQuestionInfo(String str, Activity context) {
        Log.d(TAG, "QuestionnaireWrap surveyList param = " + str);
        Map<String, Object> info = NativeManager.convertToJsonMap(str);
        // Absent keys leave gameId, coChannelId, platformId, serverId and sign null, while every
        // other field falls back to an empty string.
        SurveyListReq req = new SurveyListReq()
                .setGameId(safeGetValue(info, "gameId", null))
                .setCoChannelId(safeGetValue(info, "coChannelId", null))
                .setPlatformId(safeGetValue(info, "platformId", null))
                .setServerId(safeGetValue(info, "serverId", null))
                .setRoleId(safeGetValue(info, "roleId", ""))
                .setExt(safeGetValue(info, "ext", ""))
                .setExt1(safeGetValue(info, "ext1", ""))
                .setExt2(safeGetValue(info, "ext2", ""))
                .setAppCode(safeGetValue(info, "appCode", ""))
                .setTimestamp(safeGetValue(info, "timestamp", ""))
                .setNotifyUrl(safeGetValue(info, "notifyUrl", ""))
                .setSign(safeGetValue(info, "sign", null));

        // A missing "lang" means "zh-CN". The short codes "tw", "kr" and "zh" become "zh-TW", "ko"
        // and "zh-CN", and any other value is sent as given, so "en" stays "en".
        String lang = safeGetValue(info, "lang", "zh-CN");
        switch (lang) {
            case "tw":
                lang = "zh-TW";
                break;
            case "kr":
                lang = "ko";
                break;
            case "zh":
                lang = "zh-CN";
                break;
        }
        req.setLang(lang);
        QuestionnaireManager.surveyList(context, req);
    }

    public static void setServerUrl(String str) {
        setServerUrl(str, NativeManager.getActivity());
    }

    public static void setServerUrl(String str, Activity context) {
        Log.d(TAG, "QuestionnaireWrap surveyList param = " + str);
        Map<String, Object> info = NativeManager.convertToJsonMap(str);
        // A missing "serverUrl" becomes "", which the repository ignores, so the server address
        // already in use is kept.
        String serverUrl = safeGetValue(info, "serverUrl", "");
        QuestionnaireManager.setServerUrl(serverUrl);
    }

    /**
     * Wraps a survey-list result in a map tagged with msgkey "questionnaireInfo", adds the status
     * code, description and value, and sends it as a JSON string through NativeManager.
     * QuestionnaireManager calls this only when no listener is registered.
     */
    public static void notifyQuestionnaireList(String value, int statusCode, String statusDesc) {
        Map<String, Object> map = new HashMap<>();
        map.put("msgkey", NOTIFY_QUESTIONNAIRE_LIST_KEY);
        map.put("statusCode", statusCode);
        map.put("statusDesc", statusDesc);
        map.put("value", value);
        NativeManager.sendMessage(NativeManager.convertToJsonString(map));
    }


    /**
     * Returns the default only when the key is absent or maps to null. The cast is unchecked, so
     * the stored value must already have the type the caller assigns it to. Otherwise a
     * ClassCastException is thrown at the assignment, for example when an int target receives a
     * non-Integer value.
     */
    private static <T> T safeGetValue(Map<String, Object> info, String key, T defaultValue) {
        Object value = info.get(key);
        if (value == null) {
            return defaultValue;
        }
        return (T) value;
    }

    public static void openQuestionView(String str) {
        openQuestionView(str, NativeManager.getActivity());
    }

    public static void openQuestionView(String str, Activity context) {
        Log.d(TAG, "openUrl param = " + str);
        //{"joinPlatforms":[], "isFullScreen":false, "screenOrientation":0, "url":"https// =activity.xxxx.com"}
        JSONObject paramInfo = null;
        try {
            // If the string is not valid JSON, paramInfo stays null and nothing is opened. If it
            // parses but has no "url", or the device info cannot be appended, the web view still
            // opens with the parameters unchanged.
            paramInfo = new JSONObject(str);
            String url = paramInfo.getString("url");
            String combineUrl = UrlUtils.INSTANCE.combineDeviceInfo(context, url);
            Log.d(TAG, "combineDeviceInfo combineUrl = " + combineUrl);
            paramInfo.put("url", combineUrl);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
        }
        if (paramInfo == null) {
            Log.e(TAG, "combineDeviceInfo error");
            return;
        }
        UnityWebBridge.openWebView(paramInfo.toString(), context);
    }

    public static void closeQuestionView(String str) {
        closeQuestionView(str, NativeManager.getActivity());
    }

    public static void setDelaySeconds(String str) {
        setDelaySeconds(str, NativeManager.getActivity());
    }

    public static void setDelaySeconds(String str, Activity context) {
        Log.d(TAG, "setDelaySeconds param = " + str);
        Map<String, Object> info = NativeManager.convertToJsonMap(str);
        // Changes only the in-memory fallback. QuestionnaireManager.readDelayRequest uses it only
        // while no delay has been saved from a server response.
        int delaySeconds = safeGetValue(info, "delaySeconds", QuestionnaireManager.getDefaultDelaySecond());
        QuestionnaireManager.setDefaultDelaySecond(delaySeconds);
    }

    public static void closeQuestionView(String str, Activity context) {
        Log.d(TAG, "closeQuestionnaire param = " + str);
        // The argument is passed on unparsed, and the activity is not used.
        UnityWebBridge.closeWebView(str);
    }

    public static void callbackWebView(String str) {
        callbackWebView(str, NativeManager.getActivity());
    }

    public static void callbackWebView(String str, Activity context) {
        Log.d(TAG, "callbackWebView param = " + str);
        UnityWebBridge.callbackWebView(str);
    }
}
