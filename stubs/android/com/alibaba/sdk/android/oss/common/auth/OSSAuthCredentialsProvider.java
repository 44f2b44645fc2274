// Stand-in for the Aliyun OSS client's OSSAuthCredentialsProvider, for running here: subclasses
// supply the token (getFederationToken); no auth server is asked.
package com.alibaba.sdk.android.oss.common.auth;

public class OSSAuthCredentialsProvider extends OSSFederationCredentialProvider {
    public OSSAuthCredentialsProvider(String authServerUrl) {
    }

    @Override
    public OSSFederationToken getFederationToken() {
        return null;
    }
}
