/*
 * Requests short links for long URLs. A lazily created singleton owns a Retrofit built on the
 * shared call factory and the share converter factory. Each request builds the service proxy and
 * returns an unexecuted Call, which the caller must execute or enqueue.
 */
package com.sankuai.android.share.request;

import android.content.Context;

import com.sankuai.android.share.util.RandomStrings;
import com.sankuai.ng.retrofit2.Call;
import com.sankuai.ng.retrofit2.Retrofit;

import java.util.HashMap;
import java.util.Map;

public class ShareShortUrlClient {

    private static final String BASE_URL = "https://short.example";
    private static volatile ShareShortUrlClient INSTANCE;
    private Retrofit retrofit;

    private ShareShortUrlClient(Context context) {
        this.retrofit = new Retrofit.Builder().baseUrl(BASE_URL).callFactory(
          CallFactoryHolder.getCallFactory(context))
            .addConverterFactory(ShareConverterFactory.create()).build();
    }

    /**
     * Only the first caller's context reaches the constructor; once INSTANCE exists, later
     * contexts are ignored.
     */
    public static ShareShortUrlClient getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (ShareShortUrlClient.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ShareShortUrlClient(context);
                }
            }
        }
        return INSTANCE;
    }

    public Call<ShareShortUrlBean> requestShortUrl(String longUrl) {
        Map<String, Object> map = new HashMap<>();
        // Each request gets a fresh six-character random requestId, sent alongside the long URL.
        String requestId = RandomStrings.generate(6);
        map.put("requestId", requestId);
        map.put("longUrl", longUrl);
        // The service proxy is created again on each request rather than kept in a field.
        ShareShortUrlRetrofitService shareService = retrofit.create(ShareShortUrlRetrofitService.class);
        return shareService.getShareShortUrl(map);
    }
}
