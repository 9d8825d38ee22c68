/*
 * Gives passport its network call factory, the one registered under "oknv", and an adapter version
 * that starts at 1 and can be changed through setAdapterVersion.
 */
package com.sankuai.meituan.config;

import com.meituan.android.singleton.CallFactoryProvider;
import com.meituan.passport.plugins.RestAdapterHook;
import com.sankuai.ng.retrofit2.raw.RawCall;

public class RetrofitAdapterHook extends RestAdapterHook {
    private int adapterVersion = 1;

    @Override
    public int getAdapterVersion() {
        return adapterVersion;
    }

    @Override
    public void setAdapterVersion(int version) {
        this.adapterVersion = version;
    }

    @Override
    public RawCall.Factory getCallFactory() {
        return CallFactoryProvider.get("oknv");
    }
}
