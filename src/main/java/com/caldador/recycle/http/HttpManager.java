package com.caldador.recycle.http;

import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.google.gson.e;
import com.google.gson.f;
import com.trello.rxlifecycle2.b;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.trello.rxlifecycle2.components.support.RxDialogFragment;
import com.trello.rxlifecycle2.components.support.RxFragment;
import com.caldador.recycle.app.App;
import com.caldador.recycle.util.PreferenceUtils;

import io.reactivex.q;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ab;
import okhttp3.c;
import okhttp3.logging.HttpLoggingInterceptor;
import okhttp3.t;
import okhttp3.u;
import okhttp3.x;
import okhttp3.z;

import retrofit2.adapter.rxjava2.g;
import retrofit2.m;

/**
 * Builds one Retrofit client and one HttpApi for the whole process; getApi is the entry point. The
 * base URL is read from App.getConfig() only on first use, so later changes to it are not picked
 * up.
 */
public class HttpManager {
    private static volatile HttpManager INSTANCE;
    private static m retrofit;
    private static final Map<Class<?>, Object> SERVICE_MAP = new ArrayMap<>();

    private HttpApi mHttpApi;

    private HttpManager() {
        initNetWork();
    }

    /**
     * INSTANCE is volatile so double-checked locking never hands another thread a half-built
     * HttpManager.
     */
    private static HttpManager getInstance() {
        if (INSTANCE == null) {
            synchronized (HttpManager.class) {
                if (INSTANCE == null)
                    INSTANCE = new HttpManager();
            }
        }
        return INSTANCE;
    }

    public static HttpApi getApi() {
        return getInstance().mHttpApi;
    }

    private void initNetWork() {
        e gson = new f()
                .aI("yyyy-MM-dd HH:mm:ss")//设置日期格式
                .jj();

        retrofit = new m.a()
                .ed(App.getConfig().getBaseUrl())
                .a(createOkHttpClient())
                .a(retrofit2.a.a.a.a(gson))
                .a(g.h(io.reactivex.f.a.ss()))
                .ye();
        mHttpApi = retrofit.create(HttpApi.class);
    }

    /**
     * 设置okhttpClient头，缓存，log日志等
     *
     * @return
     */
    private x createOkHttpClient() {
        // 100 * 1024 * 1024 = 104857600, the byte size passed along with the "piggy_cache"
        // directory.
        c cache = new c(new File(App.instance.getCacheDir(), "piggy_cache"), 100 * 1024 * 1024);//100M

        CookieManager cookieManager = new CookieManager();
        // Cookies from any host are accepted. The default CookieManager store lives in memory, so
        // cookies are lost when the process ends.
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);

        // The token is read from preferences on every request, so logging in or out takes effect
        // without rebuilding the client. While logged out, no token header is added.
        t headerInterceptor = new t() {
            @Override
            public ab intercept(t.a chain) throws IOException {
                z.a requestBuilder = chain.tg().uv();
                if (App.instance.isLoggedIn())
                    requestBuilder.ae("token", PreferenceUtils.getString("token"));
                z request = requestBuilder.ux();

                return chain.d(request);
            }
        };

        return new x.Builder()
                .a(cache)//缓存
                .a(new u(cookieManager))//获取cookie
                .a(headerInterceptor)//添加head 拦截器
                .ap(true)
                .b(30L, TimeUnit.SECONDS)
                .c(60L, TimeUnit.SECONDS)
                .d(60L, TimeUnit.SECONDS)
                .b(new StethoInterceptor())//调试数据
                .b(new HttpLoggingInterceptor()
                        .a(HttpLoggingInterceptor.Level.BODY))//okhttp日志
                .a(new HttpLogInterceptor())//自定义日志
                .un();
    }

    //线程调度与防止内存泄露
    public static <T> io.reactivex.u<T, T> handleObservable(Object obj) {
        // obj must be an RxAppCompatActivity, RxFragment or RxDialogFragment. Anything else,
        // including null, throws NullPointerException here at call time rather than on subscribe.
        // The weak reference is only read in this method; the returned transformer keeps
        // lifeCycleable.
        final WeakReference weakReference = new WeakReference<>(obj);
        final b lifeCycleable;
        if (weakReference.get() instanceof RxAppCompatActivity) {
            lifeCycleable = ((RxAppCompatActivity) weakReference.get()).mn();
        } else if (weakReference.get() instanceof RxFragment) {
            lifeCycleable = ((RxFragment) weakReference.get()).mn();
        } else if (weakReference.get() instanceof RxDialogFragment) {
            lifeCycleable = ((RxDialogFragment) weakReference.get()).mn();
        } else {
            throw new NullPointerException("lifecycleTransformer is not null");
        }

        return new io.reactivex.u<T, T>() {
            @Override
            public io.reactivex.t<T> apply(q<T> observable) {
                return observable
                        .a(lifeCycleable)
                        .b(io.reactivex.f.a.ss())//RxJava线程调度
                        .a(io.reactivex.a.b.a.rJ())
                        .c(io.reactivex.f.a.ss());
            }
        };
    }

    /**
     * Keeps one service instance per interface class, created on first request and reused
     * afterwards.
     */
    public <T> T create(@NonNull Class<T> service) {
        Object result = SERVICE_MAP.get(service);
        //检测是否存在
        if (result == null) {
            result = retrofit.create(service);
            SERVICE_MAP.put(service, result);
        }
        return (T) result;
    }

    //app headers
    public static Map<String, String> getHeaders() {
        // Sends the same token as the interceptor, but whenever it is non-empty, without the
        // isLoggedIn check.
        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(PreferenceUtils.getString("token"))) {
            map.put("token", PreferenceUtils.getString("token"));
        }
        return map;
    }
}
