/*
 * Holds an answer with an int status and a nested DataBean. The DataBean holds the two strings
 * zhichiKfId and android_overflow, each read through a getter.
 */
package com.pritatix.sdk.bean;

public class VipResultBean {
    public int status;
    public DataBean data;

    public int getStatus() { return status; }

    public DataBean getData() { return data; }

    public static class DataBean {
        public String zhichiKfId;
        public String android_overflow;

        public String getZhichiKfId() { return zhichiKfId; }

        public String getAndroid_overflow() { return android_overflow; }
    }
}
