/*
 * Builds Retrofit service proxies that share one OkHttpClient with 60-second connect, read and
 * write timeouts, keeping one Retrofit per base URL so repeated calls for the same base reuse it.
 */
package com.zalmelin.app.net.retrofit;

import com.zalmelin.app.net.env.UrlAddress;
import com.zalmelin.app.net.retrofit.interceptor.QueryParameterInterceptor;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit services: create uses the Java base (UrlAddress.JAVA_BASE_URL) unless a base is given,
 * createLog the log base (UrlAddress.JAVA_BASE_LOG_COMPONENT_URL). Every request goes through
 * QueryParameterInterceptor, which adds the common parameters and the sign.
 */
public class RetrofitManager {

    private static final int TIMEOUT = 60;

    private static OkHttpClient client;
    /**
     * Keyed by the exact base URL string; two spellings of one address make two Retrofit
     * instances.
     */
    private static Map<String, Retrofit> retrofits = new HashMap<>();

    public static <T> T create(Class<T> service) {
        return create(service, UrlAddress.JAVA_BASE_URL);
    }

    public static <T> T createLog(Class<T> service) {
        return create(service, UrlAddress.JAVA_BASE_LOG_COMPONENT_URL);
    }

    /**
     * Synchronized so that the cache check and insert, and the lazy client creation inside them,
     * happen once per base; each call still returns a fresh proxy from retrofit.create.
     */
    public static synchronized <T> T create(Class<T> service, String baseUrl) {
        Retrofit retrofit = retrofits.get(baseUrl);
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(getClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            retrofits.put(baseUrl, retrofit);
        }
        return retrofit.create(service);
    }

    /**
     * Only called from the synchronized create, which is what guards the null check on the shared
     * client.
     */
    private static OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(TIMEOUT, TimeUnit.SECONDS)
                    .readTimeout(TIMEOUT, TimeUnit.SECONDS)
                    .writeTimeout(TIMEOUT, TimeUnit.SECONDS)
                    .addInterceptor(new QueryParameterInterceptor())
                    .build();
        }
        return client;
    }
}
