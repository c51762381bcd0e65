/*
 * Adds only the URL to the shared event fields, which carry the timing and size.
 */
package com.jalsania.yunwei.netkite.qiniu.httpmonitors.been;

/**
 * A hot-update (patch) download event.
 */
public class QiniuPatchData extends QiniuBaseContentData {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
