/*
 * Lazily builds one Retrofit client and hands out its HttpApi implementation, along with helpers
 * used around requests. The first getApi call goes through the double-checked getInstance, whose
 * constructor runs initNetWork. That step creates the Gson converter, the OkHttp client from
 * createOkHttpClient, and the static retrofit field, which create later reuses for other service
 * interfaces. Every request passes an interceptor that adds the stored token while the app reports
 * a logged-in user. handleObservable supplies thread switching and lifecycle binding for a
 * subscription, and getHeaders returns the same token as a map.
 */
package com.caldador.recycle.http;

import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.trello.rxlifecycle2.components.support.RxDialogFragment;
import com.trello.rxlifecycle2.components.support.RxFragment;
import com.caldador.recycle.app.App;
import com.caldador.recycle.util.PreferenceUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.JavaNetCookieJar;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpManager {
    /**
     * Volatile so that the double-checked getInstance publishes a fully constructed manager to
     * other threads.
     */
    private static volatile HttpManager INSTANCE;
    /**
     * Static and assigned only by initNetWork, so it is null until the first instance has been
     * built; create depends on it.
     */
    private static Retrofit retrofit;
    /**
     * Holds one Retrofit proxy per interface class, so create builds each proxy only once.
     */
    private static final Map<Class<?>, Object> SERVICE_MAP = new ArrayMap<>();

    private HttpApi mHttpApi;

    private HttpManager() {
        initNetWork();
    }

    /**
     * The outer check skips the lock once the instance exists. The inner check, under the lock,
     * stops two threads that both saw null from each building a client.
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

    /**
     * The first call builds the whole network stack, so App's config and App.instance must already
     * be available at that point.
     */
    public static HttpApi getApi() {
        return getInstance().mHttpApi;
    }

    private void initNetWork() {
        // Date fields in responses must use this pattern, down to seconds, or Gson fails to parse
        // them into Date.
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")//设置日期格式
                .create();

        // Retrofit appends each relative path in HttpApi to this base URL, and its builder rejects
        // a base URL whose path does not end with a slash. The call adapter factory makes each
        // returned Observable subscribe on the io scheduler by default.
        retrofit = new Retrofit.Builder()
                .baseUrl(App.getConfig().getBaseUrl())
                .client(createOkHttpClient())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build();
        mHttpApi = retrofit.create(HttpApi.class);
    }

    /**
     * 设置okhttpClient头，缓存，log日志等
     *
     * @return
     */
    private OkHttpClient createOkHttpClient() {
        // Responses go to a disk cache under the app's cache directory. OkHttp evicts least
        // recently used entries once the cache grows past 100 MB.
        Cache cache = new Cache(new File(App.instance.getCacheDir(), "piggy_cache"), 100 * 1024 * 1024);//100M

        // The default CookieManager keeps cookies in memory, so session cookies last only until
        // the process ends. ACCEPT_ALL takes cookies from every host.
        CookieManager cookieManager = new CookieManager();
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);

        Interceptor headerInterceptor = new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                // The request is rebuilt on each call; requests from a logged-out user pass
                // through unchanged.
                Request.Builder requestBuilder = chain.request().newBuilder();
                // Checking login on every request means a token saved after login is picked up
                // without rebuilding the client.
                if (App.instance.isLoggedIn())
                    requestBuilder.addHeader("token", PreferenceUtils.getString("token"));
                return chain.proceed(requestBuilder.build());
            }
        };

        // Application interceptors run in the order they are added, before the network ones. The
        // header interceptor therefore adds the token before HttpLogInterceptor, Stetho and the
        // BASIC logger see the request. Connects time out after 30 seconds, reads and writes after
        // 60 seconds each.
        return new OkHttpClient.Builder()
                .cache(cache)//缓存
                .cookieJar(new JavaNetCookieJar(cookieManager))//获取cookie
                .addInterceptor(headerInterceptor)//添加head 拦截器
                .retryOnConnectionFailure(true)
                .connectTimeout(30L, TimeUnit.SECONDS)
                .readTimeout(60L, TimeUnit.SECONDS)
                .writeTimeout(60L, TimeUnit.SECONDS)
                .addNetworkInterceptor(new StethoInterceptor())//调试数据
                .addNetworkInterceptor(new HttpLoggingInterceptor()
                        .setLevel(HttpLoggingInterceptor.Level.BASIC))//okhttp日志：只记请求行和响应行，不记token和正文
                .addInterceptor(new HttpLogInterceptor())//自定义日志
                .build();
    }

    //线程调度与防止内存泄露
    public static <T> ObservableTransformer<T, T> handleObservable(Object obj) {
        // obj must be an RxAppCompatActivity, RxFragment or RxDialogFragment. Anything else,
        // including null, throws NullPointerException here at call time rather than on subscribe.
        // The weak reference is only read in this method; the returned transformer keeps
        // lifecycleTransformer.
        final WeakReference weakReference = new WeakReference<>(obj);
        final LifecycleTransformer lifecycleTransformer;
        // bindToLifecycle ends the stream at the lifecycle event opposite to the current one:
        // bound in onCreate it disposes at onDestroy, and bound in onResume it disposes at
        // onPause.
        if (weakReference.get() instanceof RxAppCompatActivity) {
            lifecycleTransformer = ((RxAppCompatActivity) weakReference.get()).bindToLifecycle();
        } else if (weakReference.get() instanceof RxFragment) {
            lifecycleTransformer = ((RxFragment) weakReference.get()).bindToLifecycle();
        } else if (weakReference.get() instanceof RxDialogFragment) {
            lifecycleTransformer = ((RxDialogFragment) weakReference.get()).bindToLifecycle();
        } else {
            throw new NullPointerException("lifecycleTransformer is not null");
        }

        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> observable) {
                // compose comes first so the lifecycle binding wraps the request itself.
                // subscribeOn starts the request off the main thread, and observeOn delivers
                // results to the UI thread. unsubscribeOn moves disposal, which cancels the
                // underlying call, to the io scheduler.
                return observable
                        .compose(lifecycleTransformer)
                        .subscribeOn(Schedulers.io())//RxJava线程调度
                        .observeOn(AndroidSchedulers.mainThread())
                        .unsubscribeOn(Schedulers.io());
            }
        };
    }

    /**
     * Needs initNetWork to have run, since retrofit is null before that. The unchecked cast holds
     * because each entry is stored under the class it was created for.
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
        // Returns a new map on each call. It holds the token only when a non-empty one is saved
        // and is empty otherwise; unlike the interceptor, it ignores the login flag.
        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(PreferenceUtils.getString("token"))) {
            map.put("token", PreferenceUtils.getString("token"));
        }
        return map;
    }
}
