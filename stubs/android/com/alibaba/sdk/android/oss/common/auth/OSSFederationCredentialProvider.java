// Stand-in for the Aliyun OSS client's OSSFederationCredentialProvider (STS tokens), for running here.
package com.alibaba.sdk.android.oss.common.auth;

public abstract class OSSFederationCredentialProvider implements OSSCredentialProvider {
    public abstract OSSFederationToken getFederationToken();
}
