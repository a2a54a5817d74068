// Stand-in for Stetho's com.facebook.stetho.okhttp3.StethoInterceptor (com.facebook.stetho is not
// served by any registry). Stetho shows the traffic in Chrome DevTools; that host is not here, so
// this network interceptor passes every request through unchanged.
package com.facebook.stetho.okhttp3;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class StethoInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
