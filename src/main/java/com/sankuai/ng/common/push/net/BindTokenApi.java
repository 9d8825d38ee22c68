/*
 * Declares the server calls that register and release this client's push token; both send a
 * BindTokenRequest body and return an Observable, so nothing is sent until a caller subscribes.
 */
package com.sankuai.ng.common.push.net;

import com.google.gson.JsonObject;
import com.sankuai.ng.common.network.ApiResponse;
import com.sankuai.ng.common.network.ServiceName;
import com.sankuai.ng.retrofit2.http.Body;
import com.sankuai.ng.retrofit2.http.Endpoint;
import com.sankuai.ng.retrofit2.http.HttpRequest;

import io.reactivex.Observable;

/**
 * The service name ties these calls to the factory that PushNetworkApis.init registers under the
 * same name; unbinding goes out as a DELETE that carries a body.
 */
@ServiceName("rmsAPI")
public interface BindTokenApi {

    /**
     * 向服务端绑定token
     *
     * @param bindTokenRequest 绑定请求
     * @return 服务端返回结果
     */
    @Endpoint("/api/v1/pushes/bind-token")
    Observable<ApiResponse<JsonObject>> bindToken(@Body BindTokenRequest bindTokenRequest);

    /**
     * 取消token在服务端的绑定
     *
     * @param bindTokenRequest 解绑请求
     * @return 服务端返回结果
     */
    @HttpRequest(value = "/api/v1/pushes/unbind-token", method = "DELETE", encoded = true)
   Observable<ApiResponse<JsonObject>> unbindToken(@Body BindTokenRequest bindTokenRequest);

}
