/*
 * Declares the calls that pull queued instructions and acknowledge them. The three pull methods
 * all post to one endpoint and differ only in the named parts they send: a union id, a last-pull
 * time, or a business type. DefaultPullHandler subscribes to the Observable variants
 * asynchronously and executes the Call variants synchronously on its caller's thread.
 */
package com.sankuai.ng.common.push.net;

import com.sankuai.ng.common.network.ApiResponse;
import com.sankuai.ng.common.network.ServiceName;
import com.sankuai.ng.common.push.bean.PollingResult;
import com.sankuai.ng.retrofit2.Call;
import com.sankuai.ng.retrofit2.http.Body;
import com.sankuai.ng.retrofit2.http.HttpRequest;
import com.sankuai.ng.retrofit2.http.NamedPart;
import com.sankuai.ng.retrofit2.http.Post;

import io.reactivex.Observable;

/**
 * Acknowledgement is a DELETE that carries an AckRequest body, and callers look only at the
 * success of the reply.
 */
@ServiceName("rmsAPI")
public interface PollingApi {

    /**
     * 指令的主动拉取。
     *
     * @param applicationName 应用id
     * @param orgId           unionId
     * @return 指令队列
     */
    @Post("/api/v1/pushes/pull")
    Observable<ApiResponse<PollingResult>> pullByUnionId(@NamedPart(value = "applicationName") int applicationName, @NamedPart(value = "unionId") String orgId);


    /**
     * 轮询拉取指令
     */
    @Post("/api/v1/pushes/pull")
    Call<ApiResponse<PollingResult>> pullByLastTime(@NamedPart(value = "lastTime") Long lastTime, @NamedPart(value = "applicationName") int applicationName);


    /**
     * 单次指令拉取
     */
    @Post("/api/v1/pushes/pull")
    Call<ApiResponse<PollingResult>> pullByApplication(@NamedPart(value = "applicationName") int applyName, @NamedPart(value = "businessType") int businessType);;

    /**
     * 指令订阅应答
     */
    @HttpRequest(value = "/api/v1/pushes/ack", method = "DELETE", encoded = true)
    Observable<ApiResponse<Object>> ackMessages(@Body AckRequest ackRequest);

}
