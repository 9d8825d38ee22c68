package com.sankuai.android.share.request;

import com.sankuai.ng.retrofit2.Call;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface ShareShortUrlRetrofitService {

    @GET("/api/shorturl")
    Call<ShareShortUrlBean> getShareShortUrl(@QueryMap Map<String, Object> params);
}
