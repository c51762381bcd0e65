/*
 * Schedules survey-list requests with a random delay, delivers their outcome to a listener or to
 * the native bridge, and passes web view commands through to WebBridgeManager. surveyList reads
 * the delay bound stored under SP_FILE_NAME through SPUtils, waits a random number of seconds
 * below it, and then calls the repository. The server response can replace the stored bound for
 * later calls. All state is static: the repository, the in-memory default delay and the optional
 * listener. A listener must therefore be set before a response arrives in order to receive that
 * result.
 */
package com.jalsania.questionnaire;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.jalsania.android.webview.bridge.WebBridgeManager;
import com.jalsania.android.webview.bridge.unity.WebBridgeListener;
import com.jalsania.questionnaire.model.QuestionnaireRepository;
import com.jalsania.questionnaire.model.QuestionnaireResp;
import com.jalsania.questionnaire.model.SurveyListReq;
import com.jalsania.questionnaire.model.SurveyListResp;
import com.jalsania.questionnaire.util.UrlUtils;
import com.jalsania.sdk.common.utils.SPUtils;
import com.jalsania.sdk.common.utils.ThreadUtils;

import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import okhttp3.Request;

public class QuestionnaireManager {
    /**
     * getInstance builds a new repository on each call, so server URL changes made here apply only
     * to this instance.
     */
    private static final QuestionnaireRepository mRepository = QuestionnaireRepository.getInstance();
    private static final Random mRandom = new Random();
    private static final int RESULT_CODE_SUCCESS = 0;
    private static final int RESULT_CODE_FAILED = -1;
    private static final String RESULT_CONTENT_EMPTY = "";
    private static final String RESULT_CONTENT_EMPTY_LIST = "[]";
    private static QuestionnaireListener listener;
    public static final String SP_FILE_NAME = "Bt-Questionnaire";
    public static final String SP_KEY_DELAY_SECOND = "delaySecond";

    /**
     * Upper bound, in seconds, for the random start delay when nothing has been saved: 600
     * seconds, or ten minutes.
     */
    private static int defaultDelaySecond = 60 * 10;

    public static int getDefaultDelaySecond() {
        return defaultDelaySecond;
    }

    public static void setDefaultDelaySecond(int defaultDelaySecond) {
        QuestionnaireManager.defaultDelaySecond = defaultDelaySecond;
    }

    public static void setServerUrl(String serverUrl) {
        Log.d("BTQuestionnaireWrap", "QuestionnaireManager setServerUrl = " + serverUrl);
        if(serverUrl != null && serverUrl.endsWith("/")) {
            serverUrl = serverUrl.substring(0, serverUrl.lastIndexOf("/"));
        }
        mRepository.setServerUrl(serverUrl);
    }

    public static void surveyList(final Context context, final SurveyListReq req) {
        int readDelayRequestSecond = readDelayRequest(context);
        Log.d("BTQuestionnaireWrap", "surveyList readDelayRequestSecond = " + readDelayRequestSecond);
        // Random.nextInt needs a positive bound, hence the check. A bound of 600 yields a delay of
        // 0 to 599 seconds, and a bound of 0 or less starts the request at once.
        int delaySecond = readDelayRequestSecond > 0 ? mRandom.nextInt(readDelayRequestSecond) : 0;
        Log.d("BTQuestionnaireWrap", "surveyList delay second = " + delaySecond);
        ThreadUtils.executeDelay(() -> realSurveyList(context, req), delaySecond, TimeUnit.SECONDS);
    }

    /**
     * 真正的执行问卷调查列表查询接口访问
     */
    private static void realSurveyList(final Context context, final SurveyListReq req) {
        // The repository posts both callbacks to the main thread. The anonymous subclass fixes
        // QuestionnaireResp<SurveyListResp> as the type the repository parses the body into.
        mRepository.surveyList(req, new QuestionnaireRepository.ResultCallback<QuestionnaireResp<SurveyListResp>>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.d("BTQuestionnaireWrap", "realSurveyList request = " + request + " \n onError = " + e.getMessage());
                notifyQuestionnaireList(RESULT_CONTENT_EMPTY, RESULT_CODE_FAILED);
            }

            @Override
            public void onResponse(QuestionnaireResp<SurveyListResp> questionnaireResp) {
                Log.d("BTQuestionnaireWrap", "realSurveyList onResponse = " + questionnaireResp);
                // A null response or a non-zero business code reports "" as the value. A missing
                // data or surveyInfo reports "[]". Both cases use the failed code -1.
                if (questionnaireResp == null || questionnaireResp.getCode() != 0) {
                    notifyQuestionnaireList(RESULT_CONTENT_EMPTY, RESULT_CODE_FAILED);
                    return;
                }

                final SurveyListResp surveyListResp = questionnaireResp.getData();

                if (surveyListResp == null) {
                    notifyQuestionnaireList(RESULT_CONTENT_EMPTY_LIST, RESULT_CODE_FAILED);
                    return;
                }

                Integer delaySecond = surveyListResp.getDelaySecond();
                Log.d("BTQuestionnaireWrap", "saveDelayRequestParam delaySecond = " + delaySecond);
                // The server's delay is stored before surveyInfo is checked, so it shapes the next
                // request even when this one reports a failure.
                if (delaySecond != null) {
                    saveDelayRequest(context, delaySecond);
                }
                String surveyInfo = surveyListResp.getSurveyInfo();
                if (surveyInfo == null) {
                    notifyQuestionnaireList(RESULT_CONTENT_EMPTY_LIST, RESULT_CODE_FAILED);
                } else {
                    notifyQuestionnaireList(surveyInfo, RESULT_CODE_SUCCESS);
                }
            }
        });
    }


    /**
     * 保存接口延迟返回的随机延迟秒数
     */
    public static void saveDelayRequest(Context context, int delaySecond) {
        // Stored under "delaySecond" in the Bt-Questionnaire store; surveyList uses it as the
        // exclusive upper bound of its random wait.
        SPUtils.getInstance(context, SP_FILE_NAME).put(SP_KEY_DELAY_SECOND, delaySecond);
    }


    /**
     * 读取接口延迟返回的随机延迟秒数
     */
    public static int readDelayRequest(Context context) {
        // Falls back to the current defaultDelaySecond only when nothing has been saved, so
        // setDefaultDelaySecond has no effect once a server delay exists.
        return SPUtils.getInstance(context, SP_FILE_NAME).getInt(SP_KEY_DELAY_SECOND, defaultDelaySecond);
    }


    /**
     * 通知查询问卷调查列表的结果
     *
     * @param value  网络请求返回的JSON
     * @param result 0 =success ,  -1 = failed
     */
    private static void notifyQuestionnaireList(String value, int result) {
        notifyQuestionnaireList(value, result, "");
    }

    /**
     * A registered listener takes every result in place of the bridge message. With no listener,
     * the result goes out through BTQuestionnaireWrap as a JSON message. desc is "" on every path
     * shown here.
     */
    private static void notifyQuestionnaireList(String value, int result, String desc) {
        if (listener == null) {
            BTQuestionnaireWrap.notifyQuestionnaireList(value, result, desc);
            return;
        }
        listener.onSurveyList(result, desc, value);
    }

    public static void setListener(QuestionnaireListener listener) {
        QuestionnaireManager.listener = listener;
    }


    public static void close(Activity activity) {
        WebBridgeManager.INSTANCE.close(activity);
    }

    public static void callback(Activity activity, String key, String value) {
        WebBridgeManager.INSTANCE.callback(activity, key, value);
    }

    /**
     * V2版本的返回键处理
     */
    public static boolean interceptBack(Activity activity) {
        return WebBridgeManager.INSTANCE.interceptBackV2(activity);
    }

    /**
     * V2版本的返回键处理
     */
    public static boolean receiveBack(Activity activity) {
        return WebBridgeManager.INSTANCE.receiveBackV2(activity);
    }

    public static void registerWebListener(WebBridgeListener webBridgeListener) {
        WebBridgeManager.INSTANCE.registerListener(webBridgeListener);
    }

    public static void registerCloseListener(Function0<Unit> listener) {
        WebBridgeManager.INSTANCE.registerCloseListener(listener);
    }

    public static void open(Activity activity, int id, int requestCode, int verticalScreenOrientation, int initialScroll, String url, List<String> joinPlatforms, boolean isFullScreen, boolean showActionBar) {
        Log.d("BTQuestionnaireWrap", "QuestionnaireManager open url = " + url);
        String combinedUrl = url;
        // Device info is appended only to a non-empty URL, so null or "" reaches WebBridgeManager
        // unchanged.
        if (!TextUtils.isEmpty(url)) {
            combinedUrl = UrlUtils.INSTANCE.combineDeviceInfo(activity, url);
        }
        Log.d("BTQuestionnaireWrap", "QuestionnaireManager combineDeviceInfo = " + combinedUrl);
        WebBridgeManager.INSTANCE.open(activity, id, requestCode, verticalScreenOrientation, initialScroll, combinedUrl, joinPlatforms, isFullScreen, showActionBar);
    }

    public interface QuestionnaireListener {
        /**
         * code is 0 on success and -1 on failure, and message is empty on the paths shown.
         * surveyInfoJson is the server's survey info, "" or "[]".
         */
        void onSurveyList(int code, String message, String surveyInfoJson);
    }
}
