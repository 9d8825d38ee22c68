package com.sankuai.ng.common.network;

import com.sankuai.ng.retrofit2.Retrofit;

/**
 *
 * @description 将Retrofit实例创建封装为ServiceFactory实例
 */
public class RetrofitServiceFactory implements ServiceFactory {

    /**
     * Built on the first create call and reused by later calls once set.
     */
    private volatile Retrofit retrofit;
    private NetworkProvider provider;

    /**
     * 创建Retrofit工厂
     * @param provider
     */
    public RetrofitServiceFactory(NetworkProvider provider) {
        // Rejected here so a missing provider fails at construction rather than on the first
        // create.
        if (provider == null) {
            throw new IllegalArgumentException("provider == null");
        }
        this.provider = provider;
    }

    @Override
    public <T> T create(final Class<T> service) {
        if (retrofit == null) {
            retrofit = HttpClientFactory.createRetrofit(provider);
        }
        return retrofit.create(service);
    }

}
