/*
 * Adds only the host address to the shared event fields. It is kept as a string with no format
 * check.
 */
package com.jalsania.yunwei.netkite.qiniu.httpmonitors.been;

/**
 * A game socket connection event.
 */
public class QiniuSocketData extends QiniuBaseContentData {
    private String host_ip;

    public String getHost_ip() {
        return host_ip;
    }

    public void setHost_ip(String host_ip) {
        this.host_ip = host_ip;
    }
}
