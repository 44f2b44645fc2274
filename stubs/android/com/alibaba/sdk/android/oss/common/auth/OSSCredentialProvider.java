// Stand-in for the Aliyun OSS client's OSSCredentialProvider, for running here.
package com.alibaba.sdk.android.oss.common.auth;

public interface OSSCredentialProvider {
}
