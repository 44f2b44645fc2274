/*
 * Supplies the base URL, OkHttp client and Retrofit converter factory a network client needs.
 */
package app.net.ssl;

import okhttp3.OkHttpClient;

import retrofit2.Converter;

public interface Provider {
    String getBaseUrl();

    OkHttpClient getRequest();

    Converter.Factory getResultBuilder();
}
