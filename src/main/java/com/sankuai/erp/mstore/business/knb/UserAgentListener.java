package com.sankuai.erp.mstore.business.knb;

import android.content.Context;

import com.sankuai.erp.mstore.business.runtime.RuntimeEnv;
import com.sankuai.meituan.android.knb.listener.OnAppendUAListener;

/**
 * 在 WebView 的 UA 后追加应用名与版本，H5 据此识别客户端
 */
public class UserAgentListener implements OnAppendUAListener {

    private final Context context;

    public UserAgentListener(Context context) {
        this.context = context;
    }

    @Override
    public String onAppendUA(String userAgent) {
        return userAgent + " " + RuntimeEnv.APP_NAME + "/" + RuntimeEnv.ins().getVersionName();
    }
}
