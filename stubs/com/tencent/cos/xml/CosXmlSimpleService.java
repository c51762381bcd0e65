// Stand-in for the cloud storage SDK's simple service: holds the config and the HTTP client.
package com.tencent.cos.xml;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class CosXmlSimpleService {
    private final CosXmlServiceConfig config;
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).writeTimeout(30, TimeUnit.SECONDS).build();

    public CosXmlSimpleService(Context context, CosXmlServiceConfig config) {
        this.config = config;
    }

    public CosXmlServiceConfig getConfig() {
        return config;
    }

    public OkHttpClient getClient() {
        return client;
    }
}
