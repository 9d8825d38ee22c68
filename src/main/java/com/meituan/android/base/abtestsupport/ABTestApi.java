package com.meituan.android.base.abtestsupport;

import com.sankuai.meituan.model.datarequest.abtest.ABTestList;
import com.sankuai.ng.retrofit2.Call;
import com.sankuai.ng.retrofit2.raw.RawCall;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The A/B service: the experiments of a device in a city.
 */
final class ABTestApi {
    private static final String BASE_URL = "https://api.service.example/";
    private static ABTestApi instance;
    private final RawCall.Factory callFactory;
    private final Service service;

    interface Service {
        @GET("abtest/v1/tests")
        Call<ABTestList> getABTests(@Query("cityId") long cityId, @Query("uuid") String uuid);
    }

    private ABTestApi(RawCall.Factory callFactory) {
        this.callFactory = callFactory;
        service = RetrofitFactory.createRetrofit(callFactory, BASE_URL, null).create(Service.class);
    }

    /**
     * One instance per call factory: a new factory makes a new instance.
     */
    static synchronized ABTestApi getInstance(RawCall.Factory callFactory) {
        if (instance == null || instance.callFactory != callFactory) {
            instance = new ABTestApi(callFactory);
        }
        return instance;
    }

    Call<ABTestList> getABTests(long cityId, String uuid) {
        return service.getABTests(cityId, uuid);
    }
}
