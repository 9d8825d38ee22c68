// Stand-in for the KNB web container's default settings (com.sankuai.meituan.android.knb.impl).
package com.sankuai.meituan.android.knb.impl;

import com.sankuai.meituan.android.knb.KNBWebManager;

public class DefaultSettingImpl implements KNBWebManager.ISetting {
    @Override
    public String getUserAgentSuffix() {
        return " KNB/1.0";
    }
}
