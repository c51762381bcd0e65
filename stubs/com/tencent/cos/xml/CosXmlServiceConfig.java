// Stand-in for the cloud storage SDK's service config. The storage host is the backend stand-in on
// loopback (its file store): object <key> of any bucket goes to ENDPOINT/<key>.
package com.tencent.cos.xml;

public class CosXmlServiceConfig {
    public static final String ENDPOINT = "http://127.0.0.1:18080/files";

    private final String region;
    private final boolean https;

    private CosXmlServiceConfig(Builder b) {
        region = b.region;
        https = b.https;
    }

    public String getRegion() {
        return region;
    }

    public boolean isHttps() {
        return https;
    }

    public String getObjectUrl(String bucket, String key) {
        return ENDPOINT + "/" + (key.startsWith("/") ? key.substring(1) : key);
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
