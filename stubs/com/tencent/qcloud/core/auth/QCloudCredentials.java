// Stand-in for the cloud storage SDK's credentials type.
package com.tencent.qcloud.core.auth;

public interface QCloudCredentials {
    String getSecretId();
}
