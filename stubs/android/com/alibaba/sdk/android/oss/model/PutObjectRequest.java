// Stand-in for the Aliyun OSS client's PutObjectRequest, for running here.
package com.alibaba.sdk.android.oss.model;

import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import java.util.Map;

public class PutObjectRequest {
    private final String bucketName, objectKey, uploadFilePath;
    private OSSProgressCallback<PutObjectRequest> progressCallback;
    private Map<String, String> callbackParam, callbackVars;

    public PutObjectRequest(String bucketName, String objectKey, String uploadFilePath) {
        this.bucketName = bucketName;
        this.objectKey = objectKey;
        this.uploadFilePath = uploadFilePath;
    }

    public String getBucketName() { return bucketName; }

    public String getObjectKey() { return objectKey; }

    public String getUploadFilePath() { return uploadFilePath; }

    public OSSProgressCallback<PutObjectRequest> getProgressCallback() { return progressCallback; }

    public void setProgressCallback(OSSProgressCallback<PutObjectRequest> callback) { progressCallback = callback; }

    public Map<String, String> getCallbackParam() { return callbackParam; }

    public void setCallbackParam(Map<String, String> param) { callbackParam = param; }

    public Map<String, String> getCallbackVars() { return callbackVars; }

    public void setCallbackVars(Map<String, String> vars) { callbackVars = vars; }
}
