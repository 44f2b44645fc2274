// Stand-in for the Aliyun OSS client's ClientConfiguration, for running here.
package com.alibaba.sdk.android.oss;

public class ClientConfiguration {
    int connectionTimeout = 60_000, socketTimeout = 60_000, maxConcurrentRequest = 5, maxErrorRetry = 2;

    public void setConnectionTimeout(int ms) { connectionTimeout = ms; }

    public void setSocketTimeout(int ms) { socketTimeout = ms; }

    public void setMaxConcurrentRequest(int n) { maxConcurrentRequest = n; }

    public void setMaxErrorRetry(int n) { maxErrorRetry = n; }
}
