package com.sankuai.android.share.util;

import com.sankuai.ng.retrofit2.callfactory.okhttp3.OkHttp3CallFactory;
import com.sankuai.ng.retrofit2.raw.RawCall;

import okhttp3.OkHttpClient;

/**
 * Call factory of the share requests: a plain OkHttp client.
 */
public class RetrofitCallFactories {

    public static RawCall.Factory createCallFactory() {
        return OkHttp3CallFactory.create(new OkHttpClient());
    }
}
