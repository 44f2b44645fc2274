// Stand-in for the Aliyun OSS client's OSSProgressCallback, for running here.
package com.alibaba.sdk.android.oss.callback;

public interface OSSProgressCallback<T> {
    void onProgress(T request, long currentSize, long totalSize);
}
