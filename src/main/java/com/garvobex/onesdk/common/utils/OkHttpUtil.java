/*
 * Wraps OkHttp in a lazily created singleton that sends GET, JSON and form POST requests
 * asynchronously and hands results back on the main thread. Each request method adds a Connection:
 * close header and a traceid header, then enqueues the request. A successful body is read into a
 * string and passed to sendSuccessResultCallback, which parses it with the shared Gson into the
 * caller's resultClass on the main thread. Transport errors, non-2xx statuses, missing bodies and
 * unencodable input go to sendFailResultCallback instead. On that path httpResponseFailHandler and
 * hostChange decide whether to switch to the other host, sharing one fail time and one backup-host
 * flag across all requests.
 */
package com.garvobex.onesdk.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jalsania.sdk.common.utils.NetworkUtils;
import com.jalsania.yunwei.netkite.util.IDataPoolHandleImpl;
import com.jalsania.yunwei.netkite.util.NetworkListener;
import com.garvobex.onesdk.common.entity.HttpErrorResponseEnum;
import com.garvobex.onesdk.common.interceptor.ServerTimeInterceptor;
import com.garvobex.onesdk.common.sdkInterface.OkHttpCallBack;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttpUtil {
    private static OkHttpUtil mInstance;
    private OkHttpClient mOkHttpClient;
    /**
     * Field initializers run before the constructor body, so this application context is already
     * set when the constructor passes it to the data pool, and later when the fail path reads the
     * network type.
     */
    private Context context = ContextUtil.getInstance().getApplicationContext();
    private Handler mDelivery;
    private Gson gson;
    /**
     * Window of 30 000 ms within which a repeat failure while on the backup host is reported as
     * REPEATEDLY instead of switching hosts again.
     */
    private static final long TIME_INTERVAL = 30 * 1000; //ms
    /**
     * Time of the last failure handled by httpResponseFailHandler; it starts at 0, so the first
     * failure is always far outside the window.
     */
    private long httpFailTime;
    /**
     * True while hostChange has moved HostUtil to the backup host; it flips on each switch that
     * hostChange actually performs.
     */
    private boolean isBackupHost;
    private OkHttpUtil() {
        // The data pool singleton is given the context, the game id as a string and the device
        // code before the client is built.
        IDataPoolHandleImpl.getInstance().setContext(context);
        IDataPoolHandleImpl.getInstance().setGameId(BtUtil.getInstance().getGameId() + "");
        IDataPoolHandleImpl.getInstance().setImei(DeviceCodeUtil.getDeviceCode(context));
        mOkHttpClient = new OkHttpClient.Builder()
                .eventListenerFactory(NetworkListener.get())
                .cookieJar(new CookieJar() {
                    // Cookies are keyed by the exact request URL, so a cookie saved for one URL is
                    // sent back only to a request for the identical URL, and each response
                    // replaces the whole list stored for its URL.
                    private final HashMap<HttpUrl, List<Cookie>> cookieStore = new HashMap<>();

                    @Override
                    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                        cookieStore.put(url, cookies);
                    }

                    @Override
                    public List<Cookie> loadForRequest(HttpUrl url) {
                        List<Cookie> cookies = cookieStore.get(url);
                        // An unknown URL gets a new empty list rather than null.
                        return cookies != null ? cookies : new ArrayList<Cookie>();
                    }
                }).retryOnConnectionFailure(true)
                .addInterceptor(new ServerTimeInterceptor())
                .build();
        // Both result paths post to this main-looper handler, so OkHttpCallBack.onResponse and
        // onFailure run on the main thread.
        mDelivery = new Handler(Looper.getMainLooper());
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.disableHtmlEscaping();
        gson = gsonBuilder.create();
    }

    /**
     * Double-checked locking: the first caller builds the instance under the class lock, and later
     * callers return it without locking.
     */
    public static OkHttpUtil getInstance() {
        if (mInstance == null) {
            synchronized (OkHttpUtil.class) {
                if (mInstance == null) {
                    mInstance = new OkHttpUtil();
                }
            }
        }
        return mInstance;
    }

    public Handler getDelivery() {
        return mDelivery;
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    public Gson getGson() {
        return gson;
    }

    /**
     * Returns null instead of throwing when Gson serialization fails.
     */
    public String toJson(Object object) {
        String json = null;
        try {
            json = getGson().toJson(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * GET variant; the response text is read with HttpDataUtil.convertStreamToString rather than
     * readJsonData, and an empty string is still passed to the success path.
     */
    public void getJsonDataAsyn(final String url, final OkHttpCallBack<Object> callback, final Class resultClass) {
        LogUtil.p("url=" + url);
        final Request request = new Request.Builder()
                .url(url)
                .get()
                .header("Connection", "close")
                .addHeader("traceid", DeviceCodeUtil.getTraceId())
                .build();

        mOkHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Connection errors, timeouts and cancellations arrive here, and the request
                // description becomes the logged message.
                sendFailResultCallback(callback, request.toString(), "okHttp response onFailure, " + e.getLocalizedMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                // isSuccessful covers status codes 200 through 299; any other status becomes a
                // failure with the generic reason.
                if (response.isSuccessful()) {
                    if (response.body() == null) {
                        sendFailResultCallback(callback, response.toString(), "response.body is null");
                    } else {
                        // The body stream is read fully into a string on OkHttp's callback thread
                        // before anything is posted to the main thread.
                        String responseJson = HttpDataUtil.convertStreamToString(response.body().byteStream());
                        sendSuccessResultCallback(responseJson, resultClass, callback);
                    }

                } else {
                    sendFailResultCallback(callback, response.toString(), "okHttp response is failed");
                }
            }
        });
    }

    /**
     * Sends the string as an application/json body through RequestBody.create directly, so unlike
     * the byte-based variants it makes no empty-input check before the call.
     */
    public void postJsonDataAsynNormal(String url, String json, final OkHttpCallBack<Object> callback, final Class resultClass) {
       LogUtil.p("url=" + url);
        LogUtil.p("postData=" + json);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        final Request request = new Request.Builder()
                .url(url)
                .post(body)
                .header("Connection", "close")
                .addHeader("traceid", DeviceCodeUtil.getTraceId())
                .build();
        mOkHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendFailResultCallback(callback, request.toString(), "okHttp response onFailure, " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    if (response.body() == null) {
                        sendFailResultCallback(callback, response.toString(), "response.body is null");
                    } else {
                        // This variant reads the body with readJsonData, as do the other POST
                        // variants except postFormDataAsynUnCode and
                        // postJsonDataAsynApplicationJson.
                        String responseJson = HttpDataUtil.readJsonData(response.body().byteStream());
                        sendSuccessResultCallback(responseJson, resultClass, callback);
                    }
                } else {
                    sendFailResultCallback(callback, response.toString(), "okHttp response is failed");
                }
            }
        });
    }


    /**
     * Builds a url-encoded form from every map entry; the map must be non-null because its
     * toString is logged first.
     */
    public void postDateFormatSubmitAsynNormal(final String url, final Map<String, String> map, final OkHttpCallBack<Object> callBack, final Class resultClass) {

        LogUtil.p("url=" + url);
        LogUtil.p("postData=" + map.toString());

        FormBody.Builder builder = new FormBody.Builder();
        // Each key becomes one form field, in the map's iteration order.
        for (String key : map.keySet()) {
            builder.add(key, map.get(key));
        }
        FormBody formBody = builder.build();
        final Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .header("Connection", "close")
                .addHeader("traceid", DeviceCodeUtil.getTraceId())
                .build();

        mOkHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                sendFailResultCallback(callBack, request.toString(), "okHttp response onFailure, " + e.getLocalizedMessage());
            }

            @Override
            public void onResponse(Call call, final Response response) {
                if (response.isSuccessful()) {
                    if (response.body() == null) {
                        sendFailResultCallback(callBack, response.toString(), "response.body is null");
                    } else {
                        String responseJson = HttpDataUtil.readJsonData(response.body().byteStream());
                        sendSuccessResultCallback(responseJson, resultClass, callBack);
                    }
                } else {
                    sendFailResultCallback(callBack, response.toString(), "okHttp response is failed");
                }
            }
        });

    }


    /**
     * post方法异步请求
     *
     * @param json        提交服务器的json数据
     * @param resultClass 需要转换为Json的实体类型
     */
    public void postJsonDataAsyn(final String url, String json, final OkHttpCallBack<Object> callback, final Class resultClass) {
       LogUtil.p("url=" + url);
        LogUtil.p("postData=" + json);
        MediaType mediaType = MediaType.parse("text/plain; charset=utf-8");
        byte[] dataBytes = HttpDataUtil.getDataBytes(json);
        // A null or empty result from getDataBytes fails before any request is built, and that
        // failure still goes through the host-switch check in sendFailResultCallback.
        if (dataBytes == null || dataBytes.length == 0) {
            sendFailResultCallback(callback,  "json=" + json + ", HttpDataUtil.getDataBytes(json) is empty", "okHttp json is wrong");
            return;
        }
        RequestBody body = RequestBody.create(mediaType, dataBytes);
        final Request request = new Request.Builder()
                .url(url)
                .post(body)
                .header("Connection", "close")
                .addHeader("traceid", DeviceCodeUtil.getTraceId())
                .build();
        mOkHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                sendFailResultCallback(callback, request.toString(), "okHttp response onFailure, " + e.getLocalizedMessage());
            }

            @Override
            public void onResponse(Call call, final Response response) {
                if (response.isSuccessful()) {
                    if (response.body() == null) {
                        sendFailResultCallback(callback, response.toString(), "response.body is null");
                    } else {
                        String responseJson = HttpDataUtil.readJsonData(response.body().byteStream());
                        sendSuccessResultCallback(responseJson, resultClass, callback);
                    }
                } else {
                    sendFailResultCallback(callback, response.toString(), "okHttp response is failed");
                }
            }
        });

    }

    /**
     * Same flow as postJsonDataAsyn, but the body is labelled application/json and the traceid
     * comes from DeviceCodeUtil.getUuid(context) instead of getTraceId.
     */
    public void postApplicationJsonDataAsyn(final String url, String json, final OkHttpCallBack<Object> callback, final Class resultClass) {
       LogUtil.p("url=" + url);
        LogUtil.p("postData=" + json);
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        byte[] dataBytes = HttpDataUtil.getDataBytes(json);
        if (dataBytes == null || dataBytes.length == 0) {
            sendFailResultCallback(callback,  "json=" + json + ", HttpDataUtil.getDataBytes(json) is empty", "okHttp json is wrong");
            return;
        }
        RequestBody body = RequestBody.create(mediaType, dataBytes);
        final Request request = new Request.Builder()
                .url(url)
                .post(body)
                .header("Connection", "close")
                .addHeader("traceid", DeviceCodeUtil.getUuid(context))
                .build();
        mOkHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                sendFailResultCallback(callback, request.toString(), "okHttp response onFailure, " + e.getLocalizedMessage());
            }

            @Override
            public void onResponse(Call call, final Response response) {
                if (response.isSuccessful()) {
                    if (response.body() == null) {
                        sendFailResultCallback(callback, response.toString(), "response.body is null");
                    } else {
                        String responseJson = HttpDataUtil.readJsonData(response.body().byteStream());
                        sendSuccessResultCallback(responseJson, resultClass, callback);
                    }
                } else {
                    sendFailResultCallback(callback, response.toString(), "okHttp response is failed");
                }
            }
        });

    }

    /**
     * 提交json数据的方法
     */
    public void postJsonDataAsynApplicationJson(final String url, String json, final OkHttpCallBack<Object> callback, final Class resultClass) {

        LogUtil.p("url=" + url);
        LogUtil.p("postData=" + json);

        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        // The array starts empty, so an UnsupportedEncodingException leaves zero bytes and the
        // check below turns that into a failure; a null json throws NullPointerException from
        // getBytes instead.
        byte[] dataBytes = new byte[0];
        try {
            dataBytes = json.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            LogUtil.e(e.getMessage());
        }
        if (dataBytes == null || dataBytes.length == 0) {
            sendFailResultCallback(callback, "json=" + json + ", HttpDataUtil.getDataBytes(json) is empty", "okHttp json is wrong");
            return;
        }
        RequestBody body = RequestBody.create(mediaType, dataBytes);
        final Request request = new Request.Builder()
                .url(url)
                .post(body)
                .header("Connection", "close")
                .addHeader("traceid", DeviceCodeUtil.getTraceId())
                .build();
        mOkHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                sendFailResultCallback(callback, request.toString(), "okHttp response onFailure, " + e.getLocalizedMessage());
            }

            @Override
            public void onResponse(Call call, final Response response) {
                if (response.isSuccessful()) {
                    ResponseBody responseBody = response.body();
                    if (responseBody == null) {
                        sendFailResultCallback(callback, response.toString(), "response.body is null");
                    } else {
                        String responseJson = HttpDataUtil.convertStreamToString(responseBody.byteStream());
                        // Only this variant treats an empty response text as a failure rather than
                        // passing it to Gson.
                        if (TextUtils.isEmpty(responseJson)) {
                            sendFailResultCallback(callback, response.toString(), "responseJson is null");
                        } else {
                            sendSuccessResultCallback(responseJson, resultClass, callback);
                        }
                    }
                } else {
                    sendFailResultCallback(callback, response.toString(), "okHttp response is failed");
                }
            }
        });

    }

    /**
     * 提交json数据的方法，可设置超时时间（秒），不大于0时使用10秒
     */
    public void postJsonDataAsynSetTimeout(final String url, String json, long connectTimeout, long readTimeout, long writeTimeout, final OkHttpCallBack<Object> callback, final Class resultClass) {

        LogUtil.p("url=" + url);
        LogUtil.p("postData=" + json);

        MediaType mediaType = MediaType.parse("text/plain; charset=utf-8");
        byte[] dataBytes = HttpDataUtil.getDataBytes(json);
        if (dataBytes == null || dataBytes.length == 0) {
            sendFailResultCallback(callback, "json=" + json + ", HttpDataUtil.getDataBytes(json) is empty", "okHttp json is wrong");
            return;
        }
        RequestBody body = RequestBody.create(mediaType, dataBytes);
        final Request request = new Request.Builder()
                .url(url)
                .post(body)
                .header("Connection", "close")
                .addHeader("traceid", DeviceCodeUtil.getTraceId())
                .build();

        // Timeouts are in seconds, and any value of 0 or less becomes 10; for example (0, 20, -1)
        // gives connect 10, read 20 and write 10.
        if (connectTimeout <= 0) {
            connectTimeout = 10;
        }
        if (readTimeout <= 0) {
            readTimeout = 10;
        }
        if (writeTimeout <= 0) {
            writeTimeout = 10;
        }
        // A new client is built for each call, so it starts with its own empty cookie jar and
        // lacks the event listener and ServerTimeInterceptor that mOkHttpClient has.
        OkHttpClient client = new OkHttpClient
                .Builder()
                .cookieJar(new CookieJar() {
                    private final HashMap<HttpUrl, List<Cookie>> cookieStore = new HashMap<>();

                    @Override
                    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                        cookieStore.put(url, cookies);
                    }

                    @Override
                    public List<Cookie> loadForRequest(HttpUrl url) {
                        List<Cookie> cookies = cookieStore.get(url);
                        return cookies != null ? cookies : new ArrayList<Cookie>();
                    }
                })
                .retryOnConnectionFailure(true)
                .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                .readTimeout(readTimeout, TimeUnit.SECONDS)
                .writeTimeout(writeTimeout, TimeUnit.SECONDS)
                .build();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendFailResultCallback(callback, request.toString(), "okHttp response onFailure, " + e.getLocalizedMessage());
            }

            @Override
            public void onResponse(Call call, final Response response) {
                if (response.isSuccessful()) {
                    if (response.body() == null) {
                        sendFailResultCallback(callback, response.toString(), "response.body is null");
                    } else {
                        String responseJson = HttpDataUtil.readJsonData(response.body().byteStream());
                        sendSuccessResultCallback(responseJson, resultClass, callback);
                    }
                } else {
                    sendFailResultCallback(callback, response.toString(), "okHttp response is failed");
                }
            }
        });

    }

    /**
     * post方法异步请求
     *
     * @param map      提交服务器表单数据，不需要转码
     */
    public void postFormDataAsynUnCode(String url, final Map<String, String> map,final OkHttpCallBack<Object> callback, final Class resultClass) {

        // Encodes the form the same way as postDateFormatSubmitAsynNormal, but reads the response
        // with convertStreamToString.
        LogUtil.p("url=" + url);
        LogUtil.p("postData=" + map.toString());

        FormBody.Builder builder = new FormBody.Builder();
        for (String key : map.keySet()) {
            builder.add(key, map.get(key));
        }
        FormBody formBody = builder.build();

        final Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .header("Connection", "close")
                .addHeader("traceid", DeviceCodeUtil.getTraceId())
                .build();
        mOkHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                sendFailResultCallback(callback, request.toString(), "okHttp response onFailure, " + e.getLocalizedMessage());
            }

            @Override
            public void onResponse(Call call, final Response response) {
                if (response.isSuccessful()) {
                    if (response.body() == null) {
                        sendFailResultCallback(callback, response.toString(), "response.body is null");
                    } else {
                        String responseJson = HttpDataUtil.convertStreamToString(response.body().byteStream());
                        sendSuccessResultCallback(responseJson, resultClass, callback);
                    }
                } else {
                    sendFailResultCallback(callback, response.toString(), "okHttp response is failed");
                }
            }
        });

    }

    /**
     * Returns null when Gson throws, for example on malformed JSON or a type mismatch, so
     * OkHttpCallBack.onResponse can receive null; Gson also yields null for a null or empty json
     * string.
     */
    private Object getObjectFromJson(String json, Class resultClass) {
        Object result = null;
        try {
            result = getGson().fromJson(json, resultClass);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Logging comes before the null-callback check, so the response text is logged even when
     * nobody is waiting for it.
     */
    private void sendSuccessResultCallback(final String json, final Class resultClass, final OkHttpCallBack<Object> okHttpCallBack) {
        LogUtil.p("response.message()--->" + json);
        if (okHttpCallBack == null) {
            return;
        }
        try {
            // parseJsonData runs on the network thread before posting; if it throws, the catch
            // below prints the error and the callback is never invoked.
            HttpTipUtil.parseJsonData(json);
            // Deserialization into resultClass happens on the main thread inside the posted
            // runnable.
            mDelivery.post(() -> {
                Object object = getObjectFromJson(json, resultClass);
                okHttpCallBack.onResponse(object);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The caller's reason text reaches the callback only on the NORMAL outcome; with a null
     * callback nothing is posted, so the fail time and host flag stay unchanged.
     */
    private void sendFailResultCallback(final OkHttpCallBack<Object> okHttpCallBack, String responseMsg, String reason) {
        // The network type is read only for the log line, and a null type logs as an empty string.
        NetworkUtils.NetworkType type = NetworkUtils.getNetworkType(context);
        LogUtil.p("OkHttp failed, responseMsg=" + responseMsg + ", reason=" + reason + ", network=" + (type == null ? "" : type.getName()));
        if (okHttpCallBack == null) {
            return;
        }
        try {
            mDelivery.post(() -> {
                // The host-switch decision runs on the main thread at delivery time, so failures
                // are counted in the order their runnables are posted.
                if (httpResponseFailHandler() == HttpErrorResponseEnum.NORMAL) {
                    okHttpCallBack.onFailure(HttpErrorResponseEnum.NORMAL.code, reason);
                } else {
                    okHttpCallBack.onFailure(HttpErrorResponseEnum.REPEATEDLY.code, HttpErrorResponseEnum.REPEATEDLY.message);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求失败后接口重新请求的避免
     */
    private HttpErrorResponseEnum httpResponseFailHandler() {
        // Example: a failure at 0 s on the normal host switches to backup and returns NORMAL. One
        // at 10 s is within 30 s while on backup, so it returns REPEATEDLY and moves httpFailTime
        // to 10 s. One at 35 s is only 25 s after that and stays REPEATEDLY. One at 70 s is 35 s
        // later, so it switches back to normal and returns NORMAL.
        long now = System.currentTimeMillis();
        // Both conditions are needed: a quick repeat while still on the normal host does not count
        // as repeated, and goes on to switch to the backup host.
        if (now - httpFailTime < TIME_INTERVAL && isBackupHost) {
            httpFailTime = now;
            return HttpErrorResponseEnum.REPEATEDLY;
        }
        // hostChange can decline to switch when there is no network, leaving isBackupHost false,
        // so the next failure is again NORMAL and tries to switch.
        hostChange();
        httpFailTime = now;
        return HttpErrorResponseEnum.NORMAL;
    }

    /**
     * 更换接口地址
     */
    public void hostChange() {
        // Returns without toggling when the device reports no network, so an offline failure
        // leaves both the host and isBackupHost as they were.
        if (NetworkUtils.getNetworkType(context) == NetworkUtils.NetworkType.NETWORK_NO) {
            LogUtil.p("OkHttpUtil getNetworkType = NO don't hostChange");
            return;
        }
        // Each call flips between the normal and backup host and keeps isBackupHost in step with
        // the HostUtil switch.
        if (isBackupHost) {
            isBackupHost = false;
            HostUtil.getInstance().hostToNormal();
        } else {
            isBackupHost = true;
            HostUtil.getInstance().hostToBackUp();
        }
    }
}
