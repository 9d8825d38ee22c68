package com.sankuai.ng.retrofit2.callfactory.okhttp3;

import okhttp3.OkHttpClient;

/**
 * The OkHttp 3 call factory under the name some callers use.
 */
public final class OkHttpCallFactory extends OkHttp3CallFactory {

    private OkHttpCallFactory(OkHttpClient client) {
        super(client);
    }

    public static OkHttpCallFactory create(OkHttpClient client) {
        return new OkHttpCallFactory(client);
    }
}
