package com.pritatix.sdk.bean;

/** Sign-in server answer: status "success"/"0"/"1", message (often a JSON string), type, data. */
public class BaseBean {
    public String status;
    public String message;
    public String type;
    public String data;

    public String getStatus() { return status; }

    public String getMessage() { return message; }

    public String getType() { return type; }

    public String getData() { return data; }
}
