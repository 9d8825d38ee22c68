package com.sankuai.ng.common.network;

import com.sankuai.ng.common.log.Log2;
import com.sankuai.ng.common.network.dns.HttpDnsManager;
import com.sankuai.ng.common.network.provider.BaseNetworkProvider;
import com.sankuai.ng.commonutils.StringUtils;
import com.sankuai.ng.commonutils.ThreadUtils;
import com.sankuai.ng.retrofit2.Response;
import com.sankuai.ng.retrofit2.callfactory.okhttp3.OkHttpCallFactory;
import com.sankuai.ng.retrofit2.raw.RawCall;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * @description 用于创建、维护请求接口
 */
public final class NetworkManager {

    /**
     * 默认的服务器基础url
     */
    private static final String BASE_URL = "https://pos.example";

    /**
     * 用于创建service的工厂实例，支持动态注册
     */
    private static Map<String, ServiceFactory> factories = new ConcurrentHashMap<>();

    /**
     * 单例service实例缓存，以uniqueKey作为key
     */
    private static Map<String, Map<Class<?>, Object>> serviceCache = new ConcurrentHashMap<>();

    private NetworkManager() {

    }

    /**
     * 检查网络连接是否是可用的
     * @return boolean
     * @throws IllegalThreadStateException 在主线程调用时
     */
    @Deprecated
    public static boolean isOnline() {
        return isNetworkAvailable();
    }

    /**
     * 检查网络连接是否是可用的
     * @return boolean
     * @throws IllegalThreadStateException 在主线程调用时
     */
    public static boolean isNetworkAvailable() {
        // The health check below calls execute(), which blocks, so this must run off the main
        // thread.
        if (ThreadUtils.isCurrentId(Thread.currentThread().getId())) {
            throw new IllegalThreadStateException("请在非主线程调用网络检测");
        }
        // This goes through the cached RMS service. If no factory is registered under RMS_API_KEY,
        // it throws IllegalStateException instead of returning false.
        return checkHealth(getService(HealthCheckApi.class));
    }

    public static boolean isNetworkAvailable(int timeout, TimeUnit timeUnit) {
        if (ThreadUtils.isCurrentId(Thread.currentThread().getId())) {
            throw new IllegalThreadStateException("请在非主线程调用网络检测");
        }
        // Each call builds a fresh client against BASE_URL, bypassing registered factories, with
        // no connection retry. The same timeout applies to connect, read and write. For example,
        // (3, SECONDS) gives 3 s for each.
        HealthCheckApi checkApi = new RetrofitServiceFactory(new BaseNetworkProvider() {

            @Override
            public RawCall.Factory getCallFactory() {
                return OkHttpCallFactory.create(HttpClientFactory.createClient(timeout, timeout, timeout, timeUnit, HttpDnsManager.getInstance().getCachedDns()));
            }

            @Override
            public String getBaseUrl() {
                return BASE_URL;
            }
        }).create(HealthCheckApi.class);
        return checkHealth(checkApi);
    }

    /**
     * Returns true only on a 2xx reply with a body whose code is 0. Any exception counts as
     * offline.
     */
    private static boolean checkHealth(HealthCheckApi checkApi) {
        if (checkApi == null) {
            return false;
        }
        try {
            Response<ApiResponse> response = checkApi.checkHealth().execute();
            if (!response.isSuccessful()) {
                return false;
            }
            if (response.body() == null) {
                return false;
            }
            return response.body().isSuccess();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 动态注册service创建工厂，内部首先查看是否已注册过此工厂。未注册过再保存记录
     * @param uniqueKey 唯一标识
     * @param factory 用于创建service的工厂对象
     */
    public static void registerFactory(String uniqueKey, ServiceFactory factory) {
        if (StringUtils.isEmpty(uniqueKey)) {
            throw new IllegalArgumentException("uniqueKey is null or blank");
        }
        if (factory == null) {
            throw new IllegalArgumentException("factory == null");
        }
        // The first registration wins. A later factory under the same key is ignored.
        if (factories.containsKey(uniqueKey)) {
            Log2.info("NetworkManager","uniqueuekey:" + uniqueKey + " registered");
            return;
        }
        factories.put(uniqueKey,factory);
    }

    public static <T> T getService(Class<T> service) {
        String serviceKey = null;
        if (service.isAnnotationPresent(ServiceName.class)) {
            ServiceName serviceName = service.getAnnotation(ServiceName.class);
            serviceKey = serviceName.value();
        }
        return getService(serviceKey,service);
    }

    /**
     * 根据service对应的class，获取请求接口的实例，单例实现
     * @param uniqueKey
     * @param service     包含请求接口描述的class对象
     * @return
     */
    public static <T> T getService(String uniqueKey, Class<T> service) {
        if (StringUtils.isEmpty(uniqueKey)) {
            throw new IllegalArgumentException("uniqueKey is null or blank");
        }
        if (service == null) {
            throw new IllegalArgumentException("service == null");
        }
        // Locking on the shared cache means concurrent first requests for the same interface build
        // it only once.
        synchronized (serviceCache) {
            Map<Class<?>,Object> serviceMap = serviceCache.get(uniqueKey);
            if (serviceMap == null) {
                serviceMap = new HashMap<>();
            } else if (serviceMap.get(service) != null) {
                return (T) serviceMap.get(service);
            }

            ServiceFactory factory = factories.get(uniqueKey);
            if (factory == null) {
                throw new IllegalStateException("networkFactory is null for service : " + service.getName());
            }

            T result = factory.create(service);
            // A null result is not cached, so the factory is asked again on the next call.
            if (result != null) {
                serviceMap.put(service, result);
            }
            serviceCache.put(uniqueKey, serviceMap);
            return result;
        }
    }
}
