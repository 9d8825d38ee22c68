/*
 * Builds a Retrofit instance on the given raw call factory and base URL, converting JSON with the
 * supplied Gson or with a default one when gson is null; a null factory fails at once with
 * NullPointerException.
 */
package com.meituan.android.base.abtestsupport;

import com.google.gson.Gson;
import com.sankuai.ng.retrofit2.Retrofit;
import com.sankuai.ng.retrofit2.converter.json.GsonConverterFactory;
import com.sankuai.ng.retrofit2.raw.RawCall;

final class RetrofitFactory {

    static Retrofit createRetrofit(RawCall.Factory rawCallFactory, String baseUrl, Gson gson) throws NullPointerException {
        if (rawCallFactory == null)
            throw new NullPointerException("factory cannot be null!!!");

        return new Retrofit.Builder()
                .baseUrl(baseUrl).callFactory(rawCallFactory)
                .addConverterFactory(gson == null ? GsonConverterFactory.create() : GsonConverterFactory.create(gson))
                .build();
    }

}
