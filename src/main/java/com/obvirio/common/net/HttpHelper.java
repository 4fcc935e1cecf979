/*
 * Builds one lazily created Retrofit instance behind a holder-class singleton and exposes
 * createService to generate API interfaces from it. The OkHttp client logs traffic, caches
 * responses on disk and rewrites cache headers according to connectivity, so GET responses can be
 * replayed while offline. Gson converts bodies, and the RxJava2 adapter lets service methods
 * return reactive types.
 */
package com.obvirio.common.net;

import com.obvirio.common.BaseApplication;
import com.obvirio.common.utils.BaseConfig;
import com.obvirio.common.utils.PackageUtils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpHelper {

    private Retrofit retrofit;

    /**
     * The holder class is initialized on the first getInstance call, which the JVM performs once
     * and thread-safely.
     */
    private static class SingletonHolder {
        private static final HttpHelper instance = new HttpHelper();
    }

    public static HttpHelper getInstance() {
        return SingletonHolder.instance;
    }

    private HttpHelper() {

    }

    private OkHttpClient createClient() {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(BaseApplication.isDebuggable() ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.BASIC);

        // The external cache directory is preferred; when it is null, the internal cache directory
        // holds the "HttpCache" folder.
        File cacheDir = BaseApplication.getAppContext().getExternalCacheDir();
        File cacheFile = new File(cacheDir != null ? cacheDir : BaseApplication.getAppContext().getCacheDir(), "HttpCache");
        // The cache limit is 1024 * 1024 * 10 = 10,485,760 bytes, or 10 MiB.
        Cache cache = new Cache(cacheFile, 1024 * 1024 * 10);
        Interceptor mInterceptor = new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                // maxCacheAge and maxStale feed only the response headers, with maxStale = 60 * 60
                // * 24 * 28 = 2,419,200 seconds (28 days); the request-side CacheControl sets its
                // own 0-second max-age and 30-day max-stale.
                final int maxCacheAge = 0;
                final int maxStale = 60 * 60 * 24 * 28;
                CacheControl.Builder cacheBuilder = new CacheControl.Builder();
                cacheBuilder.maxAge(0, TimeUnit.SECONDS);
                cacheBuilder.maxStale(30, TimeUnit.DAYS);
                CacheControl cacheControl = cacheBuilder.build();
                Request request = chain.request();
                // Without network, GET requests are served from the cache
                if (request.method().equals("GET")) {
                    if (!PackageUtils.isNetworkConnected()) {
                        // Offline GET requests get max-age 0 and max-stale 30 days, so a stored
                        // response up to 30 days stale can satisfy the request.
                        request = request.newBuilder().cacheControl(cacheControl).build();
                    }
                }
                Response originalResponse = chain.proceed(request);
                Response.Builder newOriginalResponse = originalResponse.newBuilder().removeHeader("Pragma");
                // Connectivity is checked again after proceed, so the header reflects the state at
                // the time the response arrives.
                if (PackageUtils.isNetworkConnected()) {
                    newOriginalResponse.header("Cache-Control", "public ,max-age=" + maxCacheAge);
                } else {
                    newOriginalResponse.header("Cache-Control", "public, only-if-cached, max-stale=" + maxStale);
                }

                return newOriginalResponse.build();
            }
        };

        // The same interceptor is registered twice. As a network interceptor, its rewritten
        // Cache-Control is what the cache stores; as an application interceptor, it rewrites what
        // callers see, including answers served from the cache. The logging interceptor is added
        // after it and so sees the already rewritten request. Connect, read and write timeouts are
        // each 20 seconds.
        return new OkHttpClient.Builder()
                .addInterceptor(mInterceptor)
                .addNetworkInterceptor(mInterceptor)
                .addInterceptor(loggingInterceptor)
                .cache(cache)
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .build();
    }

    private Retrofit getRetrofit() {
        // The instance is created on first use only, so the base URL is read from BaseConfig once
        // and later changes to it are not picked up.
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .client(createClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .baseUrl(BaseConfig.getApiBaseUrl())
                    .build();
        }
        return retrofit;
    }

    public <T> T createService(final Class<T> service) {
        return getRetrofit().create(service);
    }
}
