/*
 * Supplies passport with fixed telecom app id and key, hook type "0", and the same icon drawable
 * that ChinaMobileOperatorHook returns. Unlike that hook, it returns the id and key straight from
 * its constants.
 */
package com.sankuai.meituan.config;

import com.meituan.passport.plugins.TelecomOperatorHook;

public class TelecomOperatorHookImpl implements TelecomOperatorHook {

    private static final String appId = "YOUR_TELECOM_APP_ID";
    private static final String appKey = "YOUR_TELECOM_APP_KEY";

    @Override
    public int getAppIcon() {
        return R.drawable.passport_chinamobile_app_icon;
    }

    @Override
    public String getAppId() {
        return appId;
    }

    @Override
    public String getAppKey() {
        return appKey;
    }

    @Override
    public String getHookType() {
        return "0";
    }
}
