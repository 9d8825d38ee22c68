/*
 * Makes the push-setting network calls through PushNetworkApis and turns every failure into an
 * ApiException after logging it with Log2.warn. Reading returns the switch tree carried in the
 * response, or null if there is none. Updating returns whether the change was accepted.
 */
package com.sankuai.ng.common.push.setting;

import com.sankuai.ng.common.log.Log2;
import com.sankuai.ng.common.network.ApiResponse;
import com.sankuai.ng.common.network.exception.ApiException;
import com.sankuai.ng.common.push.net.PushNetworkApis;
import com.sankuai.ng.common.push.setting.bean.PushSettingTo;
import com.sankuai.ng.common.push.setting.bean.PushSwitchNode;
import com.sankuai.ng.retrofit2.ab;

final class PushSettingModel {

    private static final String TAG = "PushSettingModel";

    private PushSettingModel() {
    }

    /**
     * 获取推送设置
     *
     * @return {@link PushSwitchNode}
     */
    static PushSwitchNode fetchPushSetting() throws ApiException {
        try {
            // A null unwrapped body yields null rather than an error. Any Exception from the call
            // or the unwrap is logged and rethrown wrapped.
            PushSettingTo pushSettingTo = PushNetworkApis.unwrap(PushNetworkApis.getPushSwitchApi().getPushSetting().a());
            return pushSettingTo != null ? pushSettingTo.getItems() : null;
        } catch (Exception e) {
            Log2.warn(TAG, "getPushSetting::", e);
            throw new ApiException(e);
        }
    }

    /**
     * 修改推送设置
     */
    static boolean updatePushSwitch(Integer key, Integer value) throws ApiException {
        try {
            ab<ApiResponse<Object>> rspCall = PushNetworkApis.getPushSwitchApi().updatePushSwitch(key, value).a();
            // True comes back only when the response passes this check and its body is non-null
            // and successful. A null body or a failed body throws, and a response that fails the
            // check falls through to false. Exceptions thrown inside the try, these included, are
            // logged and rewrapped by the catch.
            if (rspCall != null && rspCall.f()) {
                ApiResponse<Object> apiRp = rspCall.e();
                if (apiRp == null) {
                    throw new ApiException();
                } else if (!apiRp.isSuccess()) {
                    throw new ApiException(apiRp);
                }
                return true;
            }
        } catch (Exception e) {
            Log2.warn(TAG, "getPushSetting::", e);
            throw new ApiException(e);
        }
        return false;
    }
}
