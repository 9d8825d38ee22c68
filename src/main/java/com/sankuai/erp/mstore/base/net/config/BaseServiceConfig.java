package com.sankuai.erp.mstore.base.net.config;

import com.sankuai.ng.retrofit2.Interceptor;

import java.util.ArrayList;
import java.util.List;

/**
 * NetConfig of a service built from its IServiceConfig: the normal then the business interceptors,
 * NV network (Shark) as the service says.
 */
public abstract class BaseServiceConfig extends BaseNetConfig implements IServiceConfig {

    @Override
    public String getBaseUrl() {
        return baseUrl();
    }

    @Override
    public List<Interceptor> getInterceptors() {
        List<Interceptor> interceptors = new ArrayList<>();
        List<Interceptor> normal = getNormalInterceptors();
        if (normal != null) {
            interceptors.addAll(normal);
        }
        List<Interceptor> biz = getBizInterceptors();
        if (biz != null) {
            interceptors.addAll(biz);
        }
        return interceptors;
    }

    @Override
    public List<Interceptor> getNetworkInterceptors() {
        return new ArrayList<>();
    }

    @Override
    public boolean isNvNetworkEnabled() {
        return isUseShark();
    }
}
