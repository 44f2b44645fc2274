/*
 * Sets up the HTTP stack behind the app's API: a Gson converter, an OkHttp client with a disk
 * cache and a request interceptor, and the base URL. Every request goes through the interceptor.
 * For paths not in anonymousPaths, it first refreshes an expired access token synchronously. It
 * then attaches the token and the common headers before the logging interceptor runs. The shared
 * refreshing flag is checked and set under the instance lock, so only one request starts a refresh
 * at a time, and the others go ahead with whatever token is stored.
 */
package app.api;

import android.os.Build;

import com.galrovio.common.storage.StorageManager;
import com.galrovio.common.utils.Slog;
import com.galrovio.rastar.MainApp;
import com.galrovio.rastar.account.AccountManager;
import com.galrovio.rastar.data.gson.ResultDeserializer;
import com.galrovio.rastar.data.model.TokenModel;
import com.galrovio.rastar.global.GlobalDataSource;
import com.galrovio.rastar.network.HttpLogInterceptor;
import com.galrovio.rastar.repository.UserRemoteDataSource;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.BuildConfig;
import app.context.FormatUtilsKt;
import app.format.ApplicationHolder;
import app.core.net.result.Result;
import app.net.ssl.Provider;
import app.net.ssl.TrustedHosts;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Converter;
import retrofit2.converter.gson.GsonConverterFactory;

public final class ApiClient implements Provider {
    static {
        new Companion();
    }

    /**
     * Built as model, "/Android/", release; for model "X1" and release "13" this is
     * "X1/Android/13". It is sent as the device header and is also the input to the sign hash.
     */
    public final String deviceInfo = Build.MODEL + "/Android/" + Build.VERSION.RELEASE;
    /**
     * Volatile so a reset made outside the lock is seen by the next interceptor thread that checks
     * it under the lock.
     */
    public volatile boolean refreshing;
    /**
     * Only the keys are consulted. The lookup compares against URL.getPath(), which excludes the
     * query string, so a path only matches if it is exactly equal.
     */
    public final Map<String, String> anonymousPaths = new LinkedHashMap<>();

    public final String anonymousMode = "anon";
    public final String cacheDirName = "networkCache";
    /**
     * 10 × 1024 = 10240 bytes, the maximum size given to the OkHttp Cache.
     */
    public final long cacheSize = 10L * 1024;

    public ApiClient(String versionName) {
        // The token refresh endpoint is registered here too, so a request to it is never itself
        // held for a refresh.
        anonymousPaths.put("/api/app/agreement", anonymousMode);
        anonymousPaths.put("/api/app/config/part/rank", anonymousMode);
        anonymousPaths.put("/api/app/config/equip", anonymousMode);
        anonymousPaths.put("/api/app/config/item", anonymousMode);
        anonymousPaths.put("/api/app/config/switch", anonymousMode);
        anonymousPaths.put("/api/app/token/refresh", anonymousMode);
        anonymousPaths.put("/api/app/config/active/resources", anonymousMode);
        anonymousPaths.put("/api/app/version/apk", anonymousMode);
    }

    public static final class Companion {
        public Companion() {
        }

    }

    @Override
    public Converter.Factory getResultBuilder() {
        // Dates are parsed with the given pattern, and any Result body is handed to
        // ResultDeserializer instead of Gson's default mapping.
        GsonConverterFactory converterFactory = GsonConverterFactory.create(new GsonBuilder()
                                                  .setDateFormat("yyyy-MM-dd HH:mm:ss")
                                                  .registerTypeAdapter(Result.class, new ResultDeserializer())
                                                  .create()
        );

        return converterFactory;
    }

    @Override
    public OkHttpClient getRequest() {
        // The cache lives in a subdirectory of the app's cache directory, created on first use.
        File cacheFile = new File(ApplicationHolder.AppContext.getContext().getCacheDir(), cacheDirName);
        if (!cacheFile.exists()) {
            cacheFile.mkdir();
        }

        Cache cache = new Cache(cacheFile, cacheSize);
        OkHttpClient.Builder optionBuilder = new OkHttpClient.Builder();
        optionBuilder
                .hostnameVerifier(TrustedHosts.INSTANCE.getHostnameVerifier())
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Interceptor.Chain chain) throws IOException {
                        Request request = chain.request();
                        URL url = request.url().url();
                        String path = url.getPath();
                        Request.Builder requestBuilder = request.newBuilder();

                        boolean needRefreshToken;
                        // Holding the lock makes the test and the set of refreshing one step. If
                        // two threads both see an expired token, the first sets the flag and the
                        // second sees it set and skips the refresh.
                        synchronized (ApiClient.this) {
                            needRefreshToken = !anonymousPaths.containsKey(path) &&
                                    !AccountManager.INSTANCE.isAccessTokenValid() &&
                                    !refreshing;
                            if (needRefreshToken) {
                                refreshing = true;
                            }
                        }

                        // The refresh call runs outside the lock, so it blocks only this request's
                        // thread, not every thread waiting on the lock.
                        if (needRefreshToken) {
                            TokenModel model = AccountManager.INSTANCE.getCachedToken();
                            // Validity is checked again because another thread may have saved a
                            // fresh token since the test above. A missing or empty cached token
                            // clears the stored token.
                            if (model != null && !model.isEmpty() && !AccountManager.INSTANCE.isAccessTokenValid()) {
                                try {
                                    TokenModel token = UserRemoteDataSource.INSTANCE.refreshToken(
                                            model.getRefreshToken());
                                    AccountManager.INSTANCE.saveToken(token);
                                } catch (Exception exception) {
                                    Slog.error("refresh token exception>>>" + exception + " ");
                                    AccountManager.INSTANCE.clearToken();
                                } finally {
                                    // Resetting in finally lets a later request try again even
                                    // after an exception.
                                    refreshing = false;
                                }
                            } else {
                                Slog.error("refresh token exception");
                                AccountManager.INSTANCE.clearToken();
                            }
                            refreshing = false;
                        }
                        // The header is added only when a non-empty access token exists, which may
                        // be the one just refreshed.
                        if (AccountManager.INSTANCE.hasToken()) {
                            TokenModel model = AccountManager.INSTANCE.getCachedToken();
                            String token = model != null ? model.getAccessToken() : null;
                            if (!(token == null || token.length() == 0)) {
                                requestBuilder.addHeader("token", token);
                            }
                        }

                        // Common headers are added to every request, anonymous paths included.
                        addCommonParams(requestBuilder);

                        Request newRequest = requestBuilder.build();

                        return chain.proceed(newRequest);
                    }
                })
                .addInterceptor(new HttpLogInterceptor())
                .retryOnConnectionFailure(true)
                .connectTimeout(20L, TimeUnit.SECONDS)
                .readTimeout(20L, TimeUnit.SECONDS)
                .writeTimeout(30L, TimeUnit.SECONDS)
                .cache(cache);
        OkHttpClient client = optionBuilder.build();

        return client;

    }

    @Override
    public String getBaseUrl() {
        // the build's flavour (app/pom.xml app.flavor): "dev" reads the stored debug URL
        return BuildConfig.FLAVOR.equals("dev")
                ? StorageManager.INSTANCE.get("base_url_of_debug_key",
                                             BuildConfig.DEV_BASE_URL
            )
                : "https://forum.example/api/app/";
    }

    /**
     * Each request gets a new millisecond timestamp, and sign is the MD5 of deviceInfo followed by
     * that timestamp. For example, "X1/Android/13" with "12345" hashes "X1/Android/1312345".
     */
    public final void addCommonParams(Request.Builder builder) {
        String timestamp = String.valueOf(System.currentTimeMillis());
        String sign = FormatUtilsKt.md5(deviceInfo + timestamp);

        builder.addHeader("timestamp", timestamp);
        builder.addHeader("device", deviceInfo);
        builder.addHeader("version", "5.9.12-beta");
        builder.addHeader("versionCode", String.valueOf(1525));
        builder.addHeader("guestId", String.valueOf(GlobalDataSource.INSTANCE.guestId()));
        builder.addHeader("sign", sign);
        builder.addHeader("clientType", "app");
        String sourceFrom = MainApp.Companion.getSourceFrom();
        // The sourceFrom and sourceType headers are sent only when their values are non-null and
        // non-empty.
        if (!(sourceFrom == null || sourceFrom.length() == 0)) {
            builder.addHeader("sourceFrom", sourceFrom);
        }
        String sourceType = MainApp.Companion.getSourceType();
        if (!(sourceType == null || sourceType.length() == 0)) {
            builder.addHeader("sourceType", sourceType);
        }
    }
}
