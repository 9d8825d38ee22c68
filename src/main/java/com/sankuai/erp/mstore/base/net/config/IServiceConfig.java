package com.sankuai.erp.mstore.base.net.config;

import com.sankuai.ng.retrofit2.Interceptor;

import java.util.List;

/**
 * A service's own settings: its address, its interceptors and whether it goes over Shark.
 */
public interface IServiceConfig {

    String baseUrl();

    /**
     * Interceptors every request of the service passes first.
     */
    List<Interceptor> getNormalInterceptors();

    /**
     * Interceptors of the business (headers, cookies, network check), after the normal ones.
     */
    List<Interceptor> getBizInterceptors();

    boolean isUseShark();
}
