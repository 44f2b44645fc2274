package com.pritatix.sdk.bean;

/** Newer answer form: int status (0 ok), message and a typed data part. */
public class NewBaseBean<T> {
    public int status;
    public String message;
    public T data;

    public int getStatus() { return status; }

    public String getMessage() { return message; }

    public T getData() { return data; }
}
