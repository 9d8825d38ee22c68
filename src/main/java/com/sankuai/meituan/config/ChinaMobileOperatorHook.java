/*
 * Supplies passport with the app icon, app id, app key and hook type "1" for the mobile operator
 * login integration.
 */
package com.sankuai.meituan.config;

import com.meituan.passport.plugins.MobileOperatorHook;

public class ChinaMobileOperatorHook implements MobileOperatorHook {

    private static final String defaultAppId = "YOUR_CHINA_MOBILE_APP_ID";
    private static final String defaultAppKey = "YOUR_CHINA_MOBILE_APP_KEY";

    private static final String appId = "YOUR_CHINA_MOBILE_APP_ID";
    private static final String appKey = "YOUR_CHINA_MOBILE_APP_KEY";

    @Override
    public int getAppIcon() {
        return R.drawable.passport_chinamobile_app_icon;
    }

    @Override
    public String getAppId() {
        return loadAppId();
    }

    @Override
    public String getAppKey() {
        return loadAppKey();
    }

    @Override
    public String getHookType() {
        return "1";
    }

    /**
     * getAppId and getAppKey both go through these loaders, which return defaultAppId and
     * defaultAppKey.
     */
    private String loadAppId() {
        return defaultAppId;
    }

    private String loadAppKey() {
        return defaultAppKey;
    }
}
