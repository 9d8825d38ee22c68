package com.sankuai.ng.common.network;

import com.sankuai.ng.retrofit2.Call;
import retrofit2.http.POST;

/**
 * RMS健康检查接口
 */
@ServiceName(ServiceKeys.RMS_API_KEY)
public interface HealthCheckApi {

    /**
     * RMS健康检查接口
     * @return
     */
    @POST("/api/v1/cashier/health-check")
    Call<ApiResponse> checkHealth();
}
