// Stand-in for the cloud storage SDK's request base: bucket, object key and credentials.
package com.tencent.cos.xml.model;

import com.tencent.qcloud.core.auth.QCloudCredentials;

public abstract class CosXmlRequest {
    protected String bucket;
    protected String cosPath;
    private QCloudCredentials credentials;

    public String getBucket() {
        return bucket;
    }

    public String getCosPath() {
        return cosPath;
    }

    public void setCredential(QCloudCredentials credentials) {
        this.credentials = credentials;
    }

    public QCloudCredentials getCredential() {
        return credentials;
    }
}
