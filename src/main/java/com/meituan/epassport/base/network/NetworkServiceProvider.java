/*
 * Lazily builds one NetworkService that combines an OkHttp client and an NV network service, both
 * with traffic hooks installed; ApiServiceFactory uses it as Retrofit's call factory and toggles
 * its metrics.
 */
package com.meituan.epassport.base.network;

import com.dianping.nvnetwork.NVDefaultNetworkService;
import com.dianping.nvnetwork.NVNetworkService;
import com.meituan.epassport.base.EPassport;
import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

/**
 * 此类向API提供网络服务
 */
public class NetworkServiceProvider {

    /**
     * Volatile for the double-checked locking in getService.
     */
    private volatile static NetworkService service;

    private static final int CONNECT_TIMEOUT_SECONDS = 60;

    private static final int READ_TIMEOUT_SECONDS = 60;

    private NetworkServiceProvider() {
    }

    /**
     * 获取单例NetworkService。
     *
     * @return 网络服务对象。
     */
    public static NetworkService getService() {
        if (service == null) {
            synchronized (NetworkServiceProvider.class) {
                if (service == null) {
                    service = NetworkService.create(createOkHttpClient(), createNvNetworkService());
                }
            }
        }
        return service;
    }

    private static OkHttpClient createOkHttpClient() {
        final OkHttpClient okHttpClient = new OkHttpClient();
        // The traffic hook is installed on the fresh client before the 60-second connect and read
        // timeouts are set.
        com.meituan.metrics.traffic.reflection.OkHttpTrafficHook.install(okHttpClient);
        okHttpClient.setConnectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        okHttpClient.setReadTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        return okHttpClient;
    }

    private static NVNetworkService createNvNetworkService() {
        NVDefaultNetworkService.Builder builder = new NVDefaultNetworkService.Builder(
                EPassport.getAppContext());
        com.meituan.metrics.traffic.reflection.NVNetworkTrafficReflection.hookBuilder(builder);
        // Debug mode follows EPassport.isTestMode at build time only; later changes do not reach
        // the cached service.
        return builder.debug(EPassport.isTestMode()).build();
    }
}
