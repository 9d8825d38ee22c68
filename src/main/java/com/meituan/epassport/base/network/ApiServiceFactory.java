/*
 * Lazy process-wide singleton owning one Retrofit instance built on the shared
 * NetworkServiceProvider call factory, the RetrofitConverterHolder Gson converter, an RxJava
 * adapter on the io scheduler, and the common-params and token interceptors. getService hands out
 * one cached proxy per API interface and on each call pushes the current metrics setting onto the
 * shared network service.
 */
package com.meituan.epassport.base.network;

import com.meituan.epassport.base.network.interceptor.CommonParamsInterceptor;
import com.meituan.epassport.base.network.interceptor.TokenInterceptor;
import com.sankuai.ng.retrofit2.Retrofit;
import com.sankuai.ng.retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class ApiServiceFactory {

    private static volatile ApiServiceFactory instance;

    private final Retrofit retrofit;

    private final ConcurrentHashMap<Class<?>, Object> serviceCache = new ConcurrentHashMap<>();

    /**
     * Starts true, so metrics stay off until enableMetrics is called.
     */
    private final AtomicBoolean metricsDisabled = new AtomicBoolean(true);

    private ApiServiceFactory() {

        retrofit = new Retrofit.Builder()
                .baseUrl("https://auth.service.example")
                .callFactory(NetworkServiceProvider.getService())
                .addConverterFactory(RetrofitConverterHolder.INSTANCE.getConverterFactory())
                .addCallAdapterFactory(
                        RxJavaCallAdapterFactory.createWithScheduler(rx.schedulers.Schedulers.io()))
                .addInterceptor(new CommonParamsInterceptor())
                .addInterceptor(new TokenInterceptor())
                .build();
    }

    public static ApiServiceFactory getInstance() {
        if (instance == null) {
            synchronized (ApiServiceFactory.class) {
                if (instance == null) {
                    instance = new ApiServiceFactory();
                }
            }
        }
        return instance;
    }

    @SuppressWarnings("unchecked")
    public <T> T getService(final Class<T> service) {
        // Two threads may both create a proxy here; putIfAbsent keeps the first and every caller
        // then reads that one.
        if (!serviceCache.containsKey(service)) {
            serviceCache.putIfAbsent(service, createService(service));
        }
        // Applied on every call, not only the first: metrics are on only when enabled here and
        // NVGlobal monitoring is on, so after enableMetrics with monitoring off the value set is
        // still false.
        NetworkServiceProvider.getService()
                .setMetricsEnabled(!metricsDisabled.get() && com.dianping.nvnetwork.NVGlobal.isMonitorEnabled());
        return (T) serviceCache.get(service);
    }

    private <T> T createService(final Class<T> service) {
        return retrofit.create(service);
    }

    public void enableMetrics() {
        // compareAndSet makes repeated calls no-ops; the change reaches the network service on the
        // next getService call.
        metricsDisabled.compareAndSet(true, false);
    }

    public void disableMetrics() {
        metricsDisabled.compareAndSet(false, true);
    }

}
