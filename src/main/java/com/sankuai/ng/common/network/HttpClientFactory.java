package com.sankuai.ng.common.network;

import com.meituan.metrics.traffic.reflection.OkHttpTrafficHook;
import com.sankuai.ng.common.network.convert.ThriftGsonConverterFactory;
import com.sankuai.ng.common.network.interceptor.HeaderInterceptor;
import com.sankuai.ng.common.network.interceptor.LoggingInterceptor;
import com.sankuai.ng.common.network.interceptor.RetryOnEofInterceptor;
import com.sankuai.ng.common.network.interceptor.UrlParamInterceptor;
import com.sankuai.erp.mstore.base.threadpool.ThreadPools;
import com.sankuai.ng.commonutils.CollectionUtils;
import com.sankuai.ng.retrofit2.CallAdapter;
import com.sankuai.ng.retrofit2.Retrofit;

import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.Dns;
import okhttp3.OkHttpClient;

/**
 * @description OkHttpClient工厂
 */
public final class HttpClientFactory {

    /**
     * 建立连接的超时时间：单位：秒
     */
    private static final int CONNECT_TIMEOUT = 15;
    /**
     * 读取数据的超时时间：单位：秒
     */
    private static final int READ_TIMEOUT = 60;
    /**
     * 写数据的超时时间：单位：秒
     */
    private static final int WRITE_TIMEOUT = 60;

    /**
     * 指定超时的OkHttpClient共用的连接池
     */
    private static ConnectionPool connectionPool = new ConnectionPool();

    private HttpClientFactory() {

    }

    /**
     * 通过provider创建Retrofit，配置callFactory、converter以及拦截器
     * @param provider
     * @return
     */
    public static Retrofit createRetrofit(NetworkProvider provider) {
        if (provider == null) {
            throw new IllegalArgumentException("provider == null");
        }
        Retrofit.Builder builder = new Retrofit.Builder();
        // Callbacks run on the ThreadPools executor, and every service gets the Thrift/Gson
        // converter factory.
        builder.callFactory(provider.getCallFactory())
                .addConverterFactory(ThriftGsonConverterFactory.create())
                .callbackExecutor(ThreadPools.newIoPool())
                .baseUrl(provider.getBaseUrl());

        // This list must not be null, unlike the interceptor lists below, which are skipped when
        // null or empty.
        for(CallAdapter.Factory factory : provider.getCallAdapterFactories()) {
            builder.addCallAdapterFactory(factory);
        }

        // 默认拦截器
        builder.addInterceptor(new RetryOnEofInterceptor()).addInterceptor(new HeaderInterceptor(provider)).addInterceptor(new UrlParamInterceptor(provider));

        if (!CollectionUtils.isEmpty(provider.getInterceptors())) {
            builder.addInterceptors(provider.getInterceptors());
        }

        // Network interceptors join the same chain after the provider's ordinary ones, still ahead
        // of logging.
        if (!CollectionUtils.isEmpty(provider.getNetworkInterceptors())) {
            builder.addInterceptors(provider.getNetworkInterceptors());
        }

        // 日志拦截器放在拦截器的最后
        builder.addInterceptor(new LoggingInterceptor());
        return builder.build();
    }

    /**
     * 创建默认的OkHttpClient对象，包括超时设置和retryOnConnectFailure，不设置dns
     * @return OkHttpClient
     */
    public static OkHttpClient createDefaultClient() {
        // Gives 15 s connect and 60 s read and write timeouts, a pool of its own, and retry on
        // connection failure.
        return createClient(null);
    }

    /**
     * 创建默认的OkHttpClient对象，包括超时设置和retryOnConnectFailure，可指定dns
     * @param dns 动态ip解析
     * @return OkHttpClient
     */
    public static OkHttpClient createClient(Dns dns) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // The traffic hook is installed before any other setting on both client paths.
        OkHttpTrafficHook.install(builder);
        // Unlike the explicit-timeout overload, each client made here gets a fresh ConnectionPool
        // and retries failed connections.
        builder.connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
                .connectionPool(new ConnectionPool())
                .retryOnConnectionFailure(true);
        if (dns != null) {
            builder.dns(dns);
        }
        return builder.build();
    }

    /**
     * 创建OkHttpClient对象，使用指定的超时设置
     * @param connectTimeout
     * @param readTimeout
     * @param writeTimeout
     * @param timeUnit
     * @param dns
     * @return
     */
    public static OkHttpClient createClient(int connectTimeout, int readTimeout, int writeTimeout, TimeUnit timeUnit, Dns dns) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        OkHttpTrafficHook.install(builder);
        // Every client from this overload shares the static connectionPool and does not retry
        // failed connections.
        builder.connectTimeout(connectTimeout, timeUnit)
                .readTimeout(readTimeout, timeUnit)
                .writeTimeout(writeTimeout, timeUnit)
                .connectionPool(connectionPool)
                .retryOnConnectionFailure(false);
        // A null dns leaves OkHttp's system DNS in place.
        if (dns != null) {
            builder.dns(dns);
        }
        return builder.build();
    }

    /**
     * 创建OkHttpClient对象，使用指定的超时设置，不设置dns
     * @param connectTimeout
     * @param readTimeout
     * @param writeTimeout
     * @param timeUnit
     * @return
     */
    public static OkHttpClient createClient(int connectTimeout, int readTimeout, int writeTimeout, TimeUnit timeUnit) {
        return createClient(connectTimeout, readTimeout, writeTimeout, timeUnit, null);
    }
}
