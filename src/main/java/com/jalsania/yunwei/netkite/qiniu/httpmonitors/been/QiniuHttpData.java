/*
 * NetworkListener.report fills this once per call. A timing stays 0 when its phase did not happen;
 * for example, dns_time stays 0 on a reused connection. code stays -1 when no response headers
 * arrived.
 */
package com.jalsania.yunwei.netkite.qiniu.httpmonitors.been;

/**
 * An HTTP call of the SDK with its response code and phase timings (ms).
 */
public class QiniuHttpData extends QiniuBaseContentData {
    private String url;
    private int code;
    private long dns_time;
    private long connect_time;
    private long tls_time;
    /**
     * NetworkListener computes this as the time from the start of the request headers to the end
     * of the response body.
     */
    private long response_time;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public long getDns_time() {
        return dns_time;
    }

    public void setDns_time(long dns_time) {
        this.dns_time = dns_time;
    }

    public long getConnect_time() {
        return connect_time;
    }

    public void setConnect_time(long connect_time) {
        this.connect_time = connect_time;
    }

    public long getTls_time() {
        return tls_time;
    }

    public void setTls_time(long tls_time) {
        this.tls_time = tls_time;
    }

    public long getResponse_time() {
        return response_time;
    }

    public void setResponse_time(long response_time) {
        this.response_time = response_time;
    }
}
