/*
 * Holds a server answer with an int status and a message, read through getters.
 */
package com.pritatix.sdk.bean;

public class BaseIntBean {
    public int status;
    public String message;

    public int getStatus() { return status; }

    public String getMessage() { return message; }
}
