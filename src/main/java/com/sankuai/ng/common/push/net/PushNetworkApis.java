/*
 * Registers the network factory for the push calls, hands out the three API interfaces and turns a
 * synchronous response into its payload or an exception.
 */
package com.sankuai.ng.common.push.net;

import com.sankuai.ng.common.network.ApiResponse;
import com.sankuai.ng.common.network.NetworkManager;
import com.sankuai.ng.common.network.NetworkProvider;
import com.sankuai.ng.common.network.RetrofitServiceFactory;
import com.sankuai.ng.common.network.exception.ApiException;
import com.sankuai.ng.retrofit2.Response;

/**
 * 网络请求的API管理类。统一管理各类请求，对网络层解藕。集中处理返回数据的拆包和错误判断。
 * 外部只需要引入对应的xxxApi就可以进行调用。
 */
public final class PushNetworkApis {

    private PushNetworkApis() {
    }

    public static void init(NetworkProvider networkProvider) {
        if (networkProvider != null) {
            NetworkManager.registerFactory("rmsAPI", new RetrofitServiceFactory(networkProvider));
        }
    }

    public static PollingApi getPollingApi() {
        return NetworkManager.getService(PollingApi.class);
    }

    public static BindTokenApi getBindTokenApi() {
        return NetworkManager.getService(BindTokenApi.class);
    }

    public static PushSwitchApi getPushSwitchApi() {
        return NetworkManager.getService(PushSwitchApi.class);
    }

    /**
     * 将一个同步调用的响应解包
     * @param httpCall     网络请求的响应
     * @param <T>          实际请求的数据类型
     * @return            请求到的数据
     * @throws ApiException 抛出ApiException类型的异常。调用方需要进行异常处理
     */
    public static <T> T unwrap(Response<ApiResponse<T>> httpCall) throws ApiException {
        // A null response or a non-2xx HTTP status yields null rather than an exception, so
        // callers must check for null as well as catch ApiException.
        if (httpCall == null || !httpCall.isSuccessful()) {
            return null;
        }
        ApiResponse<T> response = httpCall.body();
        if (response == null) {
            // null body, throw error
            throw new ApiException();
        }
        // A parsed body whose success flag is false throws with that body attached; on success the
        // data is returned as is and may itself be null.
        if (!response.isSuccess()) {
            throw new ApiException(response);
        }
        return response.getData();
    }

}
