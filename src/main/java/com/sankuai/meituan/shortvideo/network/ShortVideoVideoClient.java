/*
 * Lazily creates one process-wide Retrofit client for the video API, based at the API host and
 * using the shared call factory and Gson converter. It adds no interceptors or headers of its own.
 */
package com.sankuai.meituan.shortvideo.network;

import com.sankuai.ng.retrofit2.Retrofit;
import com.sankuai.meituan.shortvideo.config.WebUrlConfig;
import com.sankuai.meituan.shortvideo.network.api.ShortVideoVideo;
import com.sankuai.meituan.shortvideo.network.retrofit.GsonConverterHolder;
import com.sankuai.meituan.shortvideo.network.retrofit.OkHttpCallFactory2;

public class ShortVideoVideoClient {

    private Retrofit retrofit;
    private static volatile ShortVideoVideoClient instance;

    private ShortVideoVideoClient() {
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(WebUrlConfig.getApiHost())
                .callFactory(OkHttpCallFactory2.getInstance())
                .addConverterFactory(GsonConverterHolder.getFactory());
        customizeBuilder(builder);
        retrofit = builder.build();
    }

    /**
     * Double-checked locking on the class; the volatile field lets other threads see the
     * constructed instance safely.
     */
    public static ShortVideoVideoClient getInstance() {
        if (instance == null) {
            synchronized (ShortVideoVideoClient.class) {
                if (instance == null) {
                    instance = new ShortVideoVideoClient();
                }
            }
        }
        return instance;
    }

    /**
     * Creates a service proxy from the single Retrofit each time it is called.
     */
    public ShortVideoVideo getVideoApi() {
        return retrofit.create(ShortVideoVideo.class);
    }

    /**
     * An empty hook applied to the builder before build.
     */
    private void customizeBuilder(Retrofit.Builder builder) {

    }
}
