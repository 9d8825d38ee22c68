package com.meituan.android.mrn.dioupdate;

import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.Query;
import com.sankuai.meituan.retrofit2.http.QueryMap;

import java.util.Map;

public interface IMRNCheckUpdate {

    /**
     * The bundle list goes in the POST body. The city id and the extra map entries go on the URL
     * as query parameters.
     */
    @POST("config/mrn/checkListV4")
    rx.g<MRNCheckUpdateResponse> checkUpdate(
            @Query("ci") long cityId,
            @QueryMap() Map<String, String> queryMap,
            @Body MRNCheckUpdateRequest requestBundles
    );
}
