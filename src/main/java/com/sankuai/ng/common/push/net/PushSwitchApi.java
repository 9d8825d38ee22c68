/*
 * Declares the calls that read the push switch settings and change the status of one switch.
 */
package com.sankuai.ng.common.push.net;

import com.sankuai.ng.common.network.ApiResponse;
import com.sankuai.ng.common.network.ServiceName;
import com.sankuai.ng.common.push.setting.bean.PushSettingTo;
import com.sankuai.ng.retrofit2.Call;
import com.sankuai.ng.retrofit2.http.NamedPart;
import com.sankuai.ng.retrofit2.http.Post;

/**
 * 获取及修改push开关配置
 */
@ServiceName("rmsAPI")
public interface PushSwitchApi {

    @Post("/api/v2/messages/pushswitches/get")
    Call<ApiResponse<PushSettingTo>> getPushSettings();

    /**
     * businessType picks the switch and status is its new value; both go as named parts, and the
     * reply payload is untyped.
     */
    @Post("/api/v2/messages/pushswitches/changestatus")
    Call<ApiResponse<Object>> changePushStatus(@NamedPart(value = "businessType") Integer businessType,
                                            @NamedPart(value = "status") Integer status);
}
