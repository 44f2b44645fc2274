package com.pritatix.sdk.bean;

/** Request carrier: the target url plus the fields its subclass sends as k=v&... (toString). */
public abstract class HttpBean {
    public String url;

    public String getUrl() { return url; }

    public void setUrl(String url) { this.url = url; }

    public abstract String getHttpUrl();
}
