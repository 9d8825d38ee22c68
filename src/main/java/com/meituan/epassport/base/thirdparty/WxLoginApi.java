package com.meituan.epassport.base.thirdparty;

import android.text.TextUtils;

import com.meituan.epassport.base.EPassport;
import com.meituan.epassport.base.network.ApiServiceFactory;

/**
 * WeChat login: available when the app has a WeChat app id; its API is ThirdPartyApi.
 */
public class WxLoginApi {

    public static boolean isAvailable() {
        return EPassport.getAppContext() != null
                && !TextUtils.isEmpty(WxAppIdProvider.getAppId(EPassport.getAppContext()));
    }

    public static boolean isEnabled() {
        return isAvailable();
    }

    public static ThirdPartyApi getInstance() {
        return ApiServiceFactory.getInstance().getService(ThirdPartyApi.class);
    }

    public static ThirdPartyApi getService() {
        return getInstance();
    }
}
