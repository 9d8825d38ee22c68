/*
 * Login-module REST hook that reports a settable call mode, 1 by default, and supplies the raw
 * call factory registered under "okhttp" in CallFactoryProvider.
 */
package com.meituan.android.basemodule;

import com.meituan.android.singleton.CallFactoryProvider;
import com.meituan.passport.plugins.RestAdapterHook;
import com.sankuai.ng.retrofit2.raw.RawCall;

public class OkHttpRestHook extends RestAdapterHook {

    private int callMode = 1;

    @Override
    public int getCallMode() {
        return callMode;
    }

    public void setCallMode(int callMode) {
        this.callMode = callMode;
    }

    @Override
    public RawCall.Factory createRawCallFactory() {
        return CallFactoryProvider.get("okhttp");
    }
}
