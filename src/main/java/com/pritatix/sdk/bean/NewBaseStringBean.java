/*
 * Like NewBaseBean, but the status is kept as a String. data is typed by T.
 */
package com.pritatix.sdk.bean;

public class NewBaseStringBean<T> {
    public String status;
    public String message;
    public T data;

    public String getStatus() { return status; }

    public String getMessage() { return message; }

    public T getData() { return data; }
}
