package com.sankuai.ng.common.network;

import com.sankuai.ng.retrofit2.Call;
import com.sankuai.ng.retrofit2.http.Post;

/**
 * RMS健康检查接口
 */
@ServiceName(ServiceKeys.RMS_API_KEY)
public interface HealthCheckApi {

    /**
     * RMS健康检查接口
     * @return
     */
    @Post(value = "/api/v1/cashier/health-check")
    Call<ApiResponse> checkHealth();
}
