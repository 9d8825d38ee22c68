/*
 * Builds a Retrofit instance from a NetConfig. The base URL, call factory and converter factory
 * come straight from the config. Every call adapter factory it lists is added in order. The two
 * interceptor lists are passed to the builder only when they are not empty. A null config is
 * rejected with IllegalArgumentException before any getter runs.
 */
package com.sankuai.erp.mstore.base.net.retrofit;

import com.sankuai.erp.mstore.base.net.config.NetConfig;
import com.sankuai.ng.commonutils.CollectionUtils;
import com.sankuai.ng.retrofit2.CallAdapter;
import com.sankuai.ng.retrofit2.Retrofit;

/**
 * 缺省Retrofit Factory
 */

class DefaultRetrofitFactory implements RetrofitFactory {

    /**
     * 获取可用的Retrofit实例
     *
     * @param serviceConfig 服务配置，不可为null
     * @return Retrofit实例
     */
    @Override
    public <T extends NetConfig> Retrofit createRetrofit(T serviceConfig) {
        if (serviceConfig == null) {
            throw new IllegalArgumentException("config can NOT BE NULL!!");
        }

        // createCallFactory is called once per Retrofit built, so each instance gets whatever call
        // factory the config returns at that moment.
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(serviceConfig.getBaseUrl())
                .callFactory(serviceConfig.createCallFactory())
                .addConverterFactory(serviceConfig.getConverterFactory());
        for (CallAdapter.Factory factory : serviceConfig.getCallAdapterFactories()) {
            builder.addCallAdapterFactory(factory);
        }
        if (!CollectionUtils.isEmpty(serviceConfig.getInterceptors())) {
            builder.addInterceptors(serviceConfig.getInterceptors());
        }
        if (!CollectionUtils.isEmpty(serviceConfig.getNetworkInterceptors())) {
            builder.addInterceptors(serviceConfig.getNetworkInterceptors());
        }
        return builder.build();
    }


}
