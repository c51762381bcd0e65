/*
 * Sends the survey-list request to the survey server over OkHttp and returns the parsed reply on
 * the main thread. surveyList serializes a SurveyListReq to JSON, posts it asynchronously to the
 * current server address plus the v3 path, and reads the reply body as a string. ResultCallback
 * records, from its subclass declaration, the type that string is parsed into. Each outcome,
 * success or error, reaches the callback through a main-looper Handler, so callback code runs on
 * the main thread. Each instance keeps its own server address, starting at the
 * OVERSEA_RELEASE_SERVER_URL value.
 */
package com.jalsania.questionnaire.model;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.jalsania.questionnaire.gson.SurveyListDeserializer;
import com.jalsania.sdk.common.utils.FileUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.$Gson$Types;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 问卷请求的网络数据获取工具
 */
public class QuestionnaireRepository {
    @Deprecated
    public static final String SURVEY_LIST_REQUEST_V2 = "/survey/v2/list";
    public static final String SURVEY_LIST_REQUEST_V3 = "/survey/v3/list";
    private String serverUrl = "https://survey.oversea.example";
    /**
     * 海外服务器正式地址
     */
    public static final String OVERSEA_RELEASE_SERVER_URL = "https://survey.oversea.example";
    /**
     * 海外服务器测试地址
     */
    public static final String OVERSEA_TEST_SERVER_URL = "https://survey-test.oversea.example";
    /**
     * 国内服务器正式地址
     */
    public static final String DOMESTIC_RELEASE_SERVER_URL = "https://survey-user.domestic.example";
    /**
     * 国内服务器测试地址
     */
    public static final String DOMESTIC_TEST_SERVER_URL = "https://survey-user-test.domestic.example";

    private final Gson serializationGson;
    private final Gson deserializationGson;
    private final OkHttpClient mClient;

    public MediaType JSONType;
    private final Handler mDelivery;

    public QuestionnaireRepository() {
        // Only fields marked with @Expose go into the request body. The reply side uses a separate
        // Gson with SurveyListDeserializer registered for SurveyListResp.
        this.serializationGson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        this.deserializationGson = new GsonBuilder()
                .registerTypeAdapter(SurveyListResp.class, new SurveyListDeserializer())
                .create();
        this.mClient = new OkHttpClient.Builder().build();
        this.JSONType = MediaType.parse("application/json; charset=utf-8");
        // Bound to the main looper, so OkHttp's background-thread results are handed to callbacks
        // on the main thread.
        this.mDelivery = new Handler(Looper.getMainLooper());
    }

    public static QuestionnaireRepository getInstance() {
        return new QuestionnaireRepository();
    }

    public void setServerUrl(String serverUrl) {
        // Null or empty input is ignored, so the previous address stays in effect.
        if (!TextUtils.isEmpty(serverUrl)) {
            this.serverUrl = serverUrl;
        }
    }

    /**
     * 获取问卷调查列表
     */
    public <T> void surveyList(SurveyListReq req, ResultCallback<T> callBack) {
        String json = serializationGson.toJson(req);
        // The language also goes into the query string, so with "zh-CN" the URL is the server
        // address followed by /survey/v3/list?lang=zh-CN.
        String url = getFinalUrl(SURVEY_LIST_REQUEST_V3) + "?lang=" + req.getLang();
        Log.d("BTQuestionnaireWrap", "surveyList url = " + url + "\n json = " + json);
        RequestBody body = RequestBody.create(JSONType, json);
        final Request request = new Request.Builder()
                .url(url)
                .post(body)
                .tag(json)
                .build();

        mClient.newCall(request)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        sendFailedCallback(request, e, callBack);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // A response with a non-2xx status is closed without being read and
                        // reported as "response error".
                        if (response == null || !response.isSuccessful()) {
                            if (response != null) {
                                response.close();
                            }
                            sendFailedCallback(request, new Exception("response error"), callBack);
                            return;
                        }
                        ResponseBody responseBody = response.body();
                        if (responseBody == null) {
                            sendFailedCallback(request, new Exception("responseBody error"), callBack);
                            return;
                        }
                        try {
                            InputStream inputStream = responseBody.byteStream();
                            String bodyStr = FileUtils.is2String(inputStream, null);
                            Log.d("BTQuestionnaireWrap", "onResponse bodyStr = " + bodyStr);
                            if (bodyStr == null) {
                                sendFailedCallback(response.request(), new Exception("responseStr error"), callBack);
                                return;
                            }
                            // A callback typed as String receives the raw body. Any other type is
                            // parsed with deserializationGson, and a parse failure lands in the
                            // catch and becomes an error callback.
                            if (callBack.mType == String.class) {
                                sendSuccessResultCallback((T) bodyStr, callBack);
                            } else {
                                Object object = deserializationGson.fromJson(bodyStr, callBack.mType);
                                sendSuccessResultCallback((T) object, callBack);
                            }
                        } catch (Exception e) {
                            sendFailedCallback(response.request(), e, callBack);
                        }
                    }
                });
    }

    /**
     * Posting instead of calling directly keeps callbacks on the main thread; a null callback is
     * skipped.
     */
    private <T> void sendSuccessResultCallback(final T object, final ResultCallback<T> callback) {
        Log.d("BTQuestionnaireWrap", "sendSuccessResultCallback result = " + object);
        mDelivery.post(new Runnable() {
                           @Override
                           public void run() {
                               if (callback != null) {
                                   callback.onResponse(object);
                               }
                           }
                       }
        );
    }

    private void sendFailedCallback(final Request request, final Exception e, final ResultCallback callback) {
        Log.d("BTQuestionnaireWrap", "sendFailedCallback ExceptionMsg = " + e.getMessage());
        mDelivery.post(new Runnable() {
                           @Override
                           public void run() {
                               if (callback != null) {
                                   callback.onError(request, e);
                               }
                           }
                       }
        );
    }

    private String getFinalUrl(String requestUrl) {
        // Joins by plain concatenation, so serverUrl must not end with "/" because requestUrl
        // starts with one. QuestionnaireManager strips one trailing slash for this reason.
        if (TextUtils.isEmpty(requestUrl) || TextUtils.isEmpty(serverUrl)) {
            return null;
        }
        return serverUrl + requestUrl;
    }

    public static abstract class ResultCallback<T>
    {
        Type mType;

        public ResultCallback()
        {
            // Runs in every subclass constructor, so the subclass must name a concrete type
            // argument, as QuestionnaireManager does with QuestionnaireResp<SurveyListResp>.
            mType = getSuperclassTypeParameter(getClass());
        }

        static Type getSuperclassTypeParameter(Class<?> subclass)
        {
            Type superclass = subclass.getGenericSuperclass();
            // A subclass that extends ResultCallback without a type argument has a plain Class as
            // its superclass and is rejected here. canonicalize turns the first type argument into
            // the form Gson's fromJson accepts.
            if (superclass instanceof Class)
            {
                throw new RuntimeException("Missing type parameter.");
            }
            ParameterizedType parameterized = (ParameterizedType) superclass;
            return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
        }

        public abstract void onError(Request request, Exception e);
        public abstract void onResponse(T response);
    }
}
