package com.sankuai.android.share.redirect;

import com.sankuai.android.share.request.CallFactoryHolder;
import com.sankuai.ng.retrofit2.Call;
import com.sankuai.ng.retrofit2.Retrofit;
import com.sankuai.ng.retrofit2.converter.json.GsonConverterFactory;

import java.util.HashMap;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * Asks the redirect service for the link to share in place of a page link.
 */
public class ShareRedirectClient {

    private static final String BASE_URL = "https://short.example";
    private static volatile ShareRedirectClient INSTANCE;
    private Retrofit retrofit;

    interface RedirectService {
        @GET("/api/redirect")
        Call<ShareRedirectBean> redirect(@QueryMap Map<String, Object> params);
    }

    private ShareRedirectClient() {
        this.retrofit = new Retrofit.Builder().baseUrl(BASE_URL).callFactory(CallFactoryHolder.getCallFactory(null))
                .addConverterFactory(GsonConverterFactory.create()).build();
    }

    public static ShareRedirectClient getInstance() {
        if (INSTANCE == null) {
            synchronized (ShareRedirectClient.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ShareRedirectClient();
                }
            }
        }
        return INSTANCE;
    }

    public Call<ShareRedirectBean> redirect(String appshare, String url, String channel) {
        Map<String, Object> map = new HashMap<>();
        map.put("appshare", appshare);
        map.put("url", url);
        map.put("channel", channel);
        return retrofit.create(RedirectService.class).redirect(map);
    }
}
