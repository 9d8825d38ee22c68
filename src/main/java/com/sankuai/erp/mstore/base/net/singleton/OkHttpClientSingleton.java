/*
 * Supplies three OkHttpClient accessors backed by LazySingleton holders. The base client is built
 * with a traffic hook, fixed timeouts, a static connection pool and retry on connection failure.
 * The derived holder returns that same base client object. The logging client is a copy of the
 * derived one with a body-level logging interceptor added. Getting the logging or derived client
 * therefore goes through the base holder first.
 */
package com.sankuai.erp.mstore.base.net.singleton;

import com.meituan.metrics.traffic.reflection.OkHttpTrafficHook;
import com.sankuai.erp.mstore.base.utils.AppUtils;
import com.sankuai.erp.mstore.base.utils.LazySingleton;

import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * OkHttpClient相关的单例实现
 */
public final class OkHttpClientSingleton {

    private static final String TAG = "OkHttpClient";

    /**
     * Timeouts in seconds: 10 to connect, 30 for each read and each write.
     */
    private static final int CONNECT_TIMEOUT_SECONDS = 10;
    private static final int READ_TIMEOUT_SECONDS = 30;
    private static final int WRITE_TIMEOUT_SECONDS = 30;
    /**
     * Created with OkHttp's default ConnectionPool settings when the class loads, and held
     * statically so the base client's pool stays one object for the process.
     */
    private static final ConnectionPool CONNECTION_POOL = new ConnectionPool();

    private OkHttpClientSingleton() {
    }

    private static final LazySingleton<OkHttpClient> BASE_CLIENT_HOLDER = new LazySingleton<OkHttpClient>() {
        @Override
        protected OkHttpClient create() {
            final OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // The traffic hook gets the builder first. The timeouts, pool and retry set after it take
            // precedence for those fields.
            OkHttpTrafficHook.install(builder);
            // With retryOnConnectionFailure(true), OkHttp may retry a request after a connection
            // problem without telling the caller, so one call can reach the server more than once.
            builder.connectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .readTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .writeTimeout(WRITE_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .connectionPool(CONNECTION_POOL)
                    .retryOnConnectionFailure(true);
            return builder.build();
        }
    };
/**
     * 派生的基本用client，目前直接复用基本client。
     */
    private static final LazySingleton<OkHttpClient> DERIVED_CLIENT_HOLDER = new LazySingleton<OkHttpClient>() {


        @Override
        protected OkHttpClient create() {
            OkHttpClient baseClient = BASE_CLIENT_HOLDER.get();
            AppUtils.getApplication();
            return baseClient;
        }

    };



    private static final LazySingleton<OkHttpClient> LOGGING_CLIENT_HOLDER = new LazySingleton<OkHttpClient>() {
        @Override
        protected OkHttpClient create() {
            // newBuilder copies the derived client's settings, so this client keeps the same pool,
            // timeouts and traffic hook setup.
            OkHttpClient baseClient = DERIVED_CLIENT_HOLDER.get();

            final OkHttpClient.Builder builder = baseClient.newBuilder();
            AppUtils.getApplication();
            // Level.BODY logs the request and response lines, headers and bodies of every call
            // made with this client.
            builder.addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY));
            return builder.build();
        }

    };

    /**
     * 获取基本用的OkHttpClient
     *
     * @return OkHttpClient实例
     */
    public static OkHttpClient getClient() {
        return BASE_CLIENT_HOLDER.get();
    }

    /**
     * 获取带日志的OkHttpClient
     *
     * @return OkHttpClient实例
     */
    public static OkHttpClient getLoggingClient() {
        return LOGGING_CLIENT_HOLDER.get();
    }

    /**
     * 获取基于基本client的派生的Client
     *
     * @return OkHttpClient实例
     */
    public static OkHttpClient getDerivedClient() {
        return DERIVED_CLIENT_HOLDER.get();
    }
}
