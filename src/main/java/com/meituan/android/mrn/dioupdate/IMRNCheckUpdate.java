/*
 * Retrofit POST to config/mrn/checkListV4 sending the city id as query ci, extra query parameters
 * and a request body; the response arrives through an RxJava Observable.
 */
package com.meituan.android.mrn.dioupdate;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import java.util.Map;

import rx.Observable;

public interface IMRNCheckUpdate {

    @POST("config/mrn/checkListV4")
    Observable<MRNCheckUpdateResponse> checkUpdate(
            @Query("ci") long cityId,
            @QueryMap() Map<String, String> queryMap,
            @Body MRNCheckUpdateRequest requestBundles
    );
}
