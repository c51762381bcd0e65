/*
 * A process-wide singleton built from the application context; getInstance ignores its argument
 * after the first call. Both submit methods serialize with Gson and pass the call to post, which
 * enqueues it. They therefore return at once, and their callbacks, including the dao writes, run
 * on an OkHttp worker thread. Only submitData fills in the package name, SDK version and app
 * version; submitDataList sends its items unchanged.
 */
package com.jalsania.yunwei.netkite.http;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.google.gson.Gson;
import com.jalsania.yunwei.netkite.core.dao.QiniuEventDataDao;
import com.jalsania.yunwei.netkite.qiniu.httpmonitors.been.QiniuEventData;
import com.jalsania.yunwei.netkite.util.NetkiteLog;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts monitor reports as JSON with its own client (no monitor listener, so reports are not
 * reported again). A report that fails is kept in the database; a cached list that goes through is
 * deleted from it.
 */
public class OkhttpUtilForNetKite {
    /**
     * The media type for every body. RequestBody.create with this type encodes the JSON as UTF-8.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final String SDK_VERSION = "1.0.0";
    /**
     * volatile lets the double-checked creation in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile OkhttpUtilForNetKite instance;
    private final Context context;
    private final OkHttpClient client;
    private final Gson gson = new Gson();

    private OkhttpUtilForNetKite(Context context) {
        this.context = context.getApplicationContext();
        // Both timeouts are 10 s. A slower server leads to onFailure, and in submitData that
        // stores the report.
        client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
    }

    public static OkhttpUtilForNetKite getInstance(Context context) {
        if (instance == null) {
            synchronized (OkhttpUtilForNetKite.class) {
                if (instance == null) {
                    instance = new OkhttpUtilForNetKite(context);
                }
            }
        }
        return instance;
    }

    public void submitData(String url, final QiniuEventData eventData) {
        fillAppInfo(eventData);
        post(url, gson.toJson(eventData), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                NetkiteLog.e("submitData failed, keep it for later: " + e.getMessage());
                QiniuEventDataDao.getInstance(context).add(eventData);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The code is read before close, and close releases the connection because the
                // body is never read.
                int code = response.code();
                response.close();
                // A status outside 200 to 299, such as 404 or 500, is treated like an IOException,
                // and the report is stored.
                if (code < 200 || code >= 300) {
                    NetkiteLog.e("submitData http " + code + ", keep it for later");
                    QiniuEventDataDao.getInstance(context).add(eventData);
                } else {
                    NetkiteLog.d("submitData success");
                }
            }
        });
    }

    public void submitDataList(String url, final List<QiniuEventData> eventDataList) {
        post(url, gson.toJson(eventDataList), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Nothing is deleted here, so the sent rows stay stored for a later try.
                NetkiteLog.e("submitDataList failed: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                int code = response.code();
                response.close();
                if (code >= 200 && code < 300) {
                    NetkiteLog.d("submitDataList success, " + eventDataList.size() + " rows");
                    QiniuEventDataDao.getInstance(context).deleteList(eventDataList);
                } else {
                    NetkiteLog.e("submitDataList http " + code);
                }
            }
        });
    }

    private void post(String url, String json, Callback callback) {
        Request request = new Request.Builder().url(url).post(RequestBody.create(json, JSON)).build();
        client.newCall(request).enqueue(callback);
    }

    /**
     * The name and SDK version are set first, so they are present even when the package lookup
     * fails and appVersion stays unset.
     */
    private void fillAppInfo(QiniuEventData eventData) {
        eventData.setName(context.getPackageName());
        eventData.setSdkVersion(SDK_VERSION);
        try {
            // Flag 0 requests no extra package data; only versionName is read.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            eventData.setAppVersion(info.versionName);
        } catch (Exception e) {
            NetkiteLog.e("no package info: " + e.getMessage());
        }
    }
}
