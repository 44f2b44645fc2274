package com.pritatix.sdk.plug.bean;

/** Per-package carrier keys of the one-click login (China Mobile yd, Unicom lt, Telecom dx). */
public class JiyanKeyBean {
    public String ydAppId, ydAppKey, ydAppSecret, ltAppId, ltAppKey, ltAppSecret, dxAppId, dxAppSecret;

    public String getYdAppId() { return ydAppId; }

    public String getYdAppKey() { return ydAppKey; }

    public String getYdAppSecret() { return ydAppSecret; }

    public String getLtAppId() { return ltAppId; }

    public String getLtAppKey() { return ltAppKey; }

    public String getLtAppSecret() { return ltAppSecret; }

    public String getDxAppId() { return dxAppId; }

    public String getDxAppSecret() { return dxAppSecret; }
}
