package com.pritatix.sdk.util;

import com.google.gson.Gson;

/** Blocking HTTP calls with a timeout; run them off the main thread. */
public class HttpUtil {
    public static String httpPost(String url, String params, int timeout) {
        return HttpUtils.post(url, params, null, timeout, timeout);
    }

    public static String httpGet(String url, int timeout) {
        return HttpUtils.fetch("GET", url, null, null, timeout, timeout);
    }

    /** POST and parse the answer; null when there is no answer or it is not JSON. */
    public static <T> T httpPostJson(Class<T> cls, String url, String params, int timeout) {
        try {
            return new Gson().fromJson(httpPost(url, params, timeout), cls);
        } catch (Exception e) {
            return null;
        }
    }
}
