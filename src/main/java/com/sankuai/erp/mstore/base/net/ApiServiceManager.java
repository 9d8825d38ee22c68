/*
 * Registry that maps a string key to a ServiceCreator and keeps a per-key cache of created service
 * instances. register stores the first creator for a key. getService reads the key from the
 * interface's ApiEndpoint description and returns a cached instance if there is one; otherwise it
 * asks that key's creator for one and caches it. A key must be registered before its first
 * getService, or that call throws IllegalStateException.
 */
package com.sankuai.erp.mstore.base.net;

import android.support.annotation.NonNull;

import com.sankuai.erp.mstore.base.net.annotation.ApiEndpoint;
import com.sankuai.erp.mstore.base.net.retrofit.ServiceCreator;
import com.sankuai.erp.mstore.base.utils.StringUtils;
import com.sankuai.ng.common.log.Log2;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 负责注册和获取service
 */
public final class ApiServiceManager {
    private static final Map<String, ServiceCreator> serviceFactories = new ConcurrentHashMap<>();
    /**
     * The outer key is the endpoint key and the inner map goes from interface class to instance;
     * inner maps are read and written only inside the class lock in getService.
     */
    private static final Map<String, Map<Class<?>, Object>> serviceCache = new ConcurrentHashMap<>();
    private static final String TAG = "ApiHub";

    public static void register(String uniqueKey, @NonNull ServiceCreator serviceCreator) {
        if (StringUtils.isEmpty(uniqueKey)) {
            throw new IllegalArgumentException("uniqueKey is null or blank");
        }

        // A second registration for the same key is logged and ignored, so the first creator stays
        // in effect.
        if (serviceFactories.containsKey(uniqueKey)) {
            Log2.info("NetworkManager", "uniqueuekey:" + uniqueKey + " registered");
            return;
        }
        serviceFactories.put(uniqueKey, serviceCreator);
    }

    // FIXME: 目前不支持没有注册过的接口
    @SuppressWarnings("unchecked")
    public static <T> T getService(@NonNull Class<T> service) {
        T ret;
        String uniqueKey = null;

        if (!service.isAnnotationPresent(ApiEndpoint.class)) {
            throw new IllegalArgumentException("service must add annotation with UniqueKey.");
        } else {
            if (service.isAnnotationPresent(ApiEndpoint.class)) {
                ApiEndpoint endpoint = service.getAnnotation(ApiEndpoint.class);
                uniqueKey = endpoint.description();
            }
        }

        // The lock makes check, create and store one step, so concurrent callers for the same
        // interface share one instance.
        synchronized (ApiServiceManager.class) {
            Map<Class<?>, Object> serviceMap = serviceCache.get(uniqueKey);

            if (serviceMap == null) {
                serviceMap = new HashMap<>();
            } else {
                Object cachedService = serviceMap.get(service);
                if (cachedService != null) {
                    return (T) cachedService;
                }
            }

            ServiceCreator serviceFactory = serviceFactories.get(uniqueKey);

            if (serviceFactory == null) {
                throw new IllegalStateException("serviceFactory is null for service : " + service.getName());
            }

            ret = (T) serviceFactory.create(service);

            // A null result is not cached, so the next call asks the creator again.
            if (ret != null) {
                serviceMap.put(service, ret);
            }

            // Needed when serviceMap was newly built above; otherwise it stores the same map
            // again.
            serviceCache.put(uniqueKey, serviceMap);
        }
        return ret;

    }
}
