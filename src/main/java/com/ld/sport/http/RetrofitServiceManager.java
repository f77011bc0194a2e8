/*
 * Builds the single OkHttp client and keeps a Retrofit bound to the current line, so every API
 * call shares one connection pool and interceptor chain. The first getInstance call builds the
 * client and binds Retrofit to BASE_URL. setBaseUrl later rebinds it, and services made by create
 * after that use the new line.
 */
package com.ld.sport.http;

import android.text.TextUtils;

import com.ld.sport.config.Constants;
import com.ld.sport.config.ConstantsUrls;
import com.ld.sport.http.core.ResponseLineInterceptor;
import com.ld.sport.ui.utils.AppSPUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One OkHttp client (token header, line-speed probe, response key mapping) and a Retrofit on the
 * current base URL; setBaseUrl switches every later call to the chosen line.
 */
public class RetrofitServiceManager {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile RetrofitServiceManager instance;

    private final OkHttpClient okHttpClient;
    private volatile String baseUrl;
    private volatile Retrofit retrofit;

    private RetrofitServiceManager() {
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    // The stored login token wins and temporarilyToken is the fallback; with
                    // neither, no Authorization header is sent.
                    Request.Builder builder = chain.request().newBuilder();
                    String token = AppSPUtils.getInstance().getString("token");
                    if (TextUtils.isEmpty(token)) token = Constants.temporarilyToken;
                    if (!TextUtils.isEmpty(token)) builder.header("Authorization", "Bearer " + token);
                    return chain.proceed(builder.build());
                })
                .addInterceptor(new ResponseLineInterceptor())
                .addInterceptor(new FieldMappingInterceptor())
                .build();
        // Binding here means create never meets a null retrofit.
        setBaseUrl(ConstantsUrls.BASE_URL);
    }

    public static RetrofitServiceManager getInstance() {
        if (instance == null) {
            synchronized (RetrofitServiceManager.class) {
                if (instance == null) instance = new RetrofitServiceManager();
            }
        }
        return instance;
    }

    public synchronized void setBaseUrl(String url) {
        String base = url.endsWith("/") ? url : url + "/";
        // A fresh Retrofit shares the same client, and service proxies made from the old one keep
        // the old line.
        retrofit = new Retrofit.Builder()
                .baseUrl(base)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        baseUrl = base;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /**
     * Each call builds a proxy on the Retrofit that is current at that moment.
     */
    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }
}
