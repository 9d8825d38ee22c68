/*
 * Builds and hands out NetService instances over one OkHttp client shared through static fields.
 * init stores the context and constructs the client once; getService builds the client lazily when
 * init was skipped, and builds the service without it if construction failed. Every request
 * passes, in order, through a header-signing interceptor, a cache-policy interceptor, an
 * interceptor that reports response headers and Set-Cookie values to optional listeners, and a
 * BASIC logger. The listeners are read on each response, so they can be set before or after init.
 */
package com.meituan.ssologin.retrofit;

import android.content.Context;
import android.os.Environment;
import android.support.annotation.NonNull;

import com.meituan.metrics.traffic.reflection.OkHttpBuilderHook;
import com.meituan.ssologin.entity.AppInfo;
import com.meituan.ssologin.NativeClientRegistry;
import com.meituan.ssologin.utils.CommonUtils;
import com.meituan.ssologin.utils.SignUtils;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.platform.Platform;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.adapter.rxjava2.h;
import retrofit2.converter.gson.a;
import retrofit2.n;

public class RetrofitManager {
    /**
     * Seconds, applied alike to the connect, write and read timeouts.
     */
    private static final long TIMEOUT = 15;
    private static RetrofitManager mInstance;
    /**
     * Static, so every caller shares one client, built with whichever context is available when it
     * is first constructed.
     */
    private static OkHttpClient mHttpClient;

    private onCookieListener mCookieListener;
    private onHeadersListener mHeaderListener;
    private Context mContext;

    private RetrofitManager() {

    }
    public RetrofitManager setOnCookieListener(onCookieListener cookieListener) {
        mCookieListener = cookieListener;
        return this;
    }

    public RetrofitManager setOnHeaderListener(onHeadersListener headerListener) {
        mHeaderListener = headerListener;
        return this;
    }

    /**
     * A later init replaces mContext but does not rebuild the client, so its interceptors keep the
     * context from the first construction.
     */
    public void init(Context context) {
        this.mContext = context;
        if (mHttpClient == null)
            mHttpClient = constructClient(context);
    }

    private Context getContext(Context context) {
        return context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    /**
     * Double-checked creation under the class lock; the constructor sets nothing, so the client is
     * only built by init or getService.
     */
    public static RetrofitManager getInstance() {
        if (mInstance == null) {
            synchronized (RetrofitManager.class) {
                if (mInstance == null) {
                    mInstance = new RetrofitManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Builds a fresh service object on every call. When constructClient returned null, the chain
     * omits the client, so calls lack the signing, cache and listener interceptors.
     */
    public NetService getService(String baseUrl) {
        // Lets getService work without a prior init, using whatever context init last stored.
        if (mHttpClient == null)
            mHttpClient = constructClient(mContext);
        if (mHttpClient == null)
            return new n.a()
                    .a(h.a())
                    .a(a.a())
                    .a(baseUrl)
                    .c()
                    .a(NetService.class);
        else
            return new n.a()
                    .a(h.a())
                    .a(mHttpClient)
                    .a(a.a())
                    .a(baseUrl)
                    .c()
                    .a(NetService.class);
    }


    private OkHttpClient constructClient(Context context) {
        try {
            // 100 MB, that is 1024 * 1024 * 100 = 104,857,600 bytes.
            int maxSize = 1024 * 1024 * 100;
            File mCacheFile = new File(getExternalCacheDir(context));
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // The metrics hook receives the builder before any timeout, cache or interceptor is
            // set.
            OkHttpBuilderHook.hook(builder);
            builder.connectTimeout(TIMEOUT, TimeUnit.SECONDS)
                    .writeTimeout(TIMEOUT, TimeUnit.SECONDS)
                    .readTimeout(TIMEOUT, TimeUnit.SECONDS)
                    .cache(new Cache(mCacheFile, maxSize))
                    .addInterceptor(new Interceptor() {
                        // Runs first for every request and adds the signature and client-identity
                        // headers to a copy of the request.
                        @Override
                        public Response intercept(@NonNull Chain chain) throws IOException {
                            Request original = chain.request();
                            Request request = null;
                            // Only the path is signed: for native/login/loginWays?mis=x, the
                            // signed value is the path ending in /native/login/loginWays, without
                            // the query.
                            String url = original.url().url().getPath();

                            // The same date string goes into both the Date header and the
                            // Authorization signature, so both must come from this one call.
                            String date = SignUtils.getDate();
                            request = original.newBuilder()
                                    .addHeader("Date", date)
                                    .addHeader("Authorization", SignUtils.getAuthorization(original.method(), url, date))
                                    .addHeader("version", AppInfo.getInstance().getVersion())
                                    .addHeader("client-type", "native")
                                    .addHeader("scene-type", "NativeScene")
                                    .addHeader("platform", "4")
                                    .addHeader("native-client-id", NativeClientRegistry.NATIVE.getInstance().getClientId())
                                    .build();
                            return chain.proceed(request);
                        }
                    })
                    .addInterceptor(getNetworkInterceptor(context))
                    .addInterceptor(getInterceptor())
                    .retryOnConnectionFailure(true);
            HttpLoggingInterceptor.Logger logger = new HttpLoggingInterceptor.Logger() {
                @Override
                public void log(String message) {
                    // Each log line goes both to the platform log at INFO level and to
                    // CommonUtils.log under the tag okhttpRequest.
                    Platform.get().log(Platform.INFO, message, null);
                    CommonUtils.log("okhttpRequest", message);
                }
            };
            // 只记录请求行和状态，避免把密码、验证码、Cookie 等写入日志
            builder.addInterceptor(new HttpLoggingInterceptor(logger).
                    setLevel(HttpLoggingInterceptor.Level.BASIC));
            return builder.build();
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Picks the cache root in this order: the app's external cache dir, then a hand-built
     * Android/data/<package>/cache path when external storage is mounted, then the internal cache
     * dir.
     */
    public String getExternalCacheDir(Context context) {
        StringBuilder sb = new StringBuilder();
        try {
            File externalCacheDir = context.getExternalCacheDir();
            if (externalCacheDir != null) {
                sb.append(externalCacheDir.getAbsolutePath());
            } else if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                sb.append(Environment.getExternalStorageDirectory().getPath()).append(
                        "/Android/data/")
                        .append(context.getPackageName()).append("/")
                        .append("cache").toString();
            } else {
                sb.append(context.getCacheDir().getAbsolutePath());
            }

            return sb.toString();
        } catch (Throwable e) {
            // If the lookup throws, the method falls back to sso/cache under the public external
            // directory; createFileFolder creates only its parent sso folder. If that also fails,
            // whatever was appended before the error is returned.
            e.printStackTrace();
            try {
                String dir = new File(
                        Environment.getExternalStoragePublicDirectory("sso"),
                        "cache").toString();
                createFileFolder(dir);
                return dir;
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        return sb.toString();
    }

    public interface onCookieListener {
        void obtainCookies(List<String> cookies);
    }

    public interface onHeadersListener {
        void obtainHeaders(Headers headers);
    }

    /**
     * 有网时给响应加上 max-stale 为 28 天的缓存头；没网时强制读缓存，读不到则抛出 ConnectException
     */
    private Interceptor getNetworkInterceptor(final Context context) {
        Interceptor networkInterceptor = new Interceptor() {
            @Override
            public Response intercept(@NonNull Chain chain) throws IOException {
                Request request = chain.request();
                if (CommonUtils.isNetworkAvailable(context)) {
                    return chain.proceed(request).newBuilder()
                            .header("Cache-Control",
                                    "public, only-if-cached,max-stale=" + 60 * 60 * 24 * 28)
                            .removeHeader("Pragma")
                            .build();
                } else {
                    request = request.newBuilder()
                            .cacheControl(CacheControl.FORCE_CACHE)
                            .build();
                    // An unsuccessful forced-cache response, such as a cache miss, is turned into
                    // a ConnectException, which KNetObserver reports with its generic message.
                    Response forceCache = chain.proceed(request);
                    if (forceCache != null && forceCache.isSuccessful())
                        return forceCache;
                    else
                        throw new ConnectException();
                }
            }
        };

        return networkInterceptor;
    }

    /**
     * 主要用来拦截响应头和cookie
     */
    private Interceptor getInterceptor() {
        Interceptor interceptor = new Interceptor() {
            @Override
            public Response intercept(@NonNull Chain chain) throws IOException {
                // This interceptor is added after the cache interceptor, so it sees each response
                // before that interceptor rewrites Cache-Control.
                Response originalResponse = chain.proceed(chain.request());
                if (mHeaderListener != null) {
                    mHeaderListener.obtainHeaders(originalResponse.headers());
                }

                if (mCookieListener != null) {
                    // Set-Cookie values are copied into a new list, and the listener receives an
                    // empty list when the response sets none.
                    List<String> cookies = new ArrayList<>();
                    cookies.addAll(originalResponse.headers("Set-Cookie"));
                    mCookieListener.obtainCookies(cookies);
                }

                return originalResponse;
            }
        };

        return interceptor;
    }


    /**
     * 创建该路径的上一层文件夹（包括不存在的各级父文件夹）
     */
    public static void createFileFolder(String fileFullPath) {
        try {
            File file = new File(fileFullPath);
            // For a path with no parent, such as plain cache, getParentFile returns null; the
            // resulting exception is caught and printed.
            File parentFile = file.getParentFile();
            parentFile.mkdirs();
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }
}
