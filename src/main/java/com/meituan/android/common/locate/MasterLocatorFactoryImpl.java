package com.meituan.android.common.locate;

import android.content.Context;

import com.sankuai.ng.retrofit2.raw.RawCall;

import org.apache.http.client.HttpClient;

/**
 * Builds the master locator. Fixes come from Android's LocationManager, so the network clients
 * and the key are taken but not needed for them.
 */
public class MasterLocatorFactoryImpl {

    public MasterLocator createMasterLocator(Context context, RawCall.Factory callFactory, String appKey, int type) {
        return new MasterLocatorImpl(context);
    }

    public MasterLocator createMasterLocator(Context context, HttpClient httpClient, RawCall.Factory callFactory,
                                             String appKey, int type) {
        return createMasterLocator(context, callFactory, appKey, type);
    }
}
