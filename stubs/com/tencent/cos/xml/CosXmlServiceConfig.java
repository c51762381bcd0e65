// Stand-in for the cloud storage SDK's service config. The storage host is the backend stand-in on
// loopback (its file store): object <key> of any bucket goes to <endpoint>/<key>.
package com.tencent.cos.xml;

public class CosXmlServiceConfig {
    private static String endpoint = "http://127.0.0.1:18080/files";

    private final String region;
    private final boolean https;

    private CosXmlServiceConfig(Builder b) {
        region = b.region;
        https = b.https;
    }

    /** Test hook: the file store of a backend stand-in on another port. */
    public static void setEndpoint(String url) {
        endpoint = url;
    }

    public String getRegion() {
        return region;
    }

    public boolean isHttps() {
        return https;
    }

    /**
     * The bucket and the configured region are ignored here, unlike the real SDK, whose object URL
     * names both in its host.
     */
    public String getObjectUrl(String bucket, String key) {
        return endpoint + "/" + (key.startsWith("/") ? key.substring(1) : key);
    }

    public static class Builder {
        private String region;
        private boolean https;

        public Builder setRegion(String region) {
            this.region = region;
            return this;
        }

        public Builder isHttps(boolean https) {
            this.https = https;
            return this;
        }

        public CosXmlServiceConfig builder() {
            return new CosXmlServiceConfig(this);
        }
    }
}
