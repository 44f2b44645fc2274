// Stand-in for the Aliyun OSS client's ClientException (no answer from the server), for running here.
package com.alibaba.sdk.android.oss;

public class ClientException extends Exception {
    public ClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
