/*
 * FACTORY creates a new listener for each call, so the timing fields hold the data of one call
 * only. Each start callback records the clock, and the matching end callback stores the
 * difference. report reads these values when the call ends or fails. Tracking runs on the main
 * thread through MAIN, so QiniuHttpmonitors is only called from there.
 */
package com.jalsania.yunwei.netkite.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jalsania.yunwei.netkite.core.QiniuHttpmonitors;
import com.jalsania.yunwei.netkite.qiniu.httpmonitors.been.QiniuHttpData;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Protocol;
import okhttp3.Response;

/**
 * OkHttp event listener of the network monitor: times each call's phases (dns, connect, tls,
 * request, response) and reports them as QiniuHttpData on the main thread when the call ends or
 * fails (event 601 Http, 602 HttpFail, after the monitor's 7xx socket and 8xx patch events).
 */
public class NetworkListener extends EventListener {
    private static final EventListener.Factory FACTORY = call -> new NetworkListener();
    /**
     * A Handler on the main looper. report posts to it from whichever thread OkHttp uses for its
     * callbacks.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private long callStart, dnsStart, dnsSpend, connectStart, connectSpend, secureStart, secureSpend;
    private long requestStart, responseStart, responseSpend, bodyLength;
    /**
     * Stays -1 until response headers arrive, so a call that fails before then reports -1.
     */
    private int code = -1;

    public static EventListener.Factory get() {
        return FACTORY;
    }

    @Override
    public void callStart(Call call) {
        callStart = System.currentTimeMillis();
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        dnsStart = System.currentTimeMillis();
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        dnsSpend = System.currentTimeMillis() - dnsStart;
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        connectStart = System.currentTimeMillis();
    }

    @Override
    public void secureConnectStart(Call call) {
        secureStart = System.currentTimeMillis();
    }

    @Override
    public void secureConnectEnd(Call call, okhttp3.Handshake handshake) {
        // Without TLS, secureConnectStart never fires, and tls_time stays 0.
        secureSpend = System.currentTimeMillis() - secureStart;
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        // connectEnd comes after secureConnectEnd, so connectSpend includes the TLS handshake.
        connectSpend = System.currentTimeMillis() - connectStart;
    }

    @Override
    public void requestHeadersStart(Call call) {
        requestStart = System.currentTimeMillis();
    }

    @Override
    public void responseHeadersStart(Call call) {
        responseStart = System.currentTimeMillis();
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        code = response.code();
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        bodyLength = byteCount;
        // Measured from the start of the response headers, so it covers reading both the headers
        // and the body.
        responseSpend = System.currentTimeMillis() - responseStart;
    }

    @Override
    public void callEnd(Call call) {
        // OkHttp calls either callEnd or callFailed once per call, so each call produces one
        // report.
        report(call, null);
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        report(call, ioe);
    }

    private void report(Call call, IOException ioe) {
        final Context context = IDataPoolHandleImpl.getInstance().getContext();
        // Nothing is reported until the data pool has a context.
        if (context == null) {
            return;
        }
        final QiniuHttpData data = new QiniuHttpData();
        data.setEventId(ioe == null ? "601" : "602");
        data.setEventName(ioe == null ? "Http" : "HttpFail");
        data.setGameId(IDataPoolHandleImpl.getInstance().getGameId());
        data.setStart_timestamp(callStart);
        // The total time from callStart until now. For example, a start at 1000 and a report at
        // 1350 give 350.
        data.setSpend_time(System.currentTimeMillis() - callStart);
        data.setData_length(bodyLength);
        data.setUrl(call.request().url().toString());
        data.setCode(code);
        data.setDns_time(dnsSpend);
        data.setConnect_time(connectSpend);
        data.setTls_time(secureSpend);
        // The wait before the headers plus the body reading time. Request headers at 1000,
        // response headers at 1200 and the body finished at 1250 give 200 + 50 = 250. With no
        // response headers, responseStart is 0 and the value is 0.
        data.setResponse_time(responseStart > 0 ? responseStart - requestStart + responseSpend : 0);
        NetkiteLog.d("http " + data.getUrl() + " code=" + code + " spend=" + data.getSpend_time()
                + (ioe == null ? "" : " error=" + ioe.getMessage()));
        // data is fully built before the post, so the posted task reads a finished object. The
        // context used is the application context from the pool.
        MAIN.post(() -> QiniuHttpmonitors.getInstance(context).trackHttpData(data));
    }
}
