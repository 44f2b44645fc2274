/*
 * Holds an answer with an int code, a message and a data part. The data part has the flag isShow
 * and the string enterUrl. Its getter isIsShow keeps the field's "is" prefix.
 */
package com.pritatix.sdk.micro;

public class MicroReturnBean {
    public int code;
    public String msg;
    public DataBean data;

    public int getCode() { return code; }

    public String getMsg() { return msg; }

    public DataBean getData() { return data; }

    public static class DataBean {
        public boolean isShow;
        public String enterUrl;

        public boolean isIsShow() { return isShow; }

        public String getEnterUrl() { return enterUrl; }
    }
}
