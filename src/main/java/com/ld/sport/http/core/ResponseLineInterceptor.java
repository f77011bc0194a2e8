package com.ld.sport.http.core;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Line speed probe: for a request whose full URL is a key of urlMap (put there with 0 before the
 * probe), a successful response stores its arrival time (ms) before the caller sees it, so the
 * smallest non-zero value is the fastest line.
 */
public class ResponseLineInterceptor implements Interceptor {
    public static final Map<String, Long> urlMap = new ConcurrentHashMap<>();

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        String url = chain.request().url().toString();
        if (response.isSuccessful() && urlMap.containsKey(url)) {
            urlMap.put(url, System.currentTimeMillis());
        }
        return response;
    }
}
