/*
 * Chooses the raw call factory for network requests: the one configured on MrnConfig if present,
 * otherwise the factory NvNetworkCallFactory builds from the given context.
 */
package com.meituan.android.mrn.config;

import android.content.Context;

import com.meituan.hotel.android.compat.network.nvnetwork.NvNetworkCallFactory;
import com.sankuai.ng.retrofit2.raw.RawCall;

/**
 * Raw call factory factories
 */
public class RawCallFactories {
    public static RawCall.Factory createRawCallFactory(Context context) {
        if (MrnConfig.getInstance().getRawCallFactory() != null) {
            return MrnConfig.getInstance().getRawCallFactory();
        }

        return NvNetworkCallFactory.getCallFactory(context);
    }
}
