/*
 * Lazily creates one process-wide Retrofit client for the coin API, based at the game host and
 * using the shared call factory and Gson converter. The client registers itself as an interceptor,
 * so every request it sends is rebuilt with a form-urlencoded content-type header before it
 * proceeds. Callers reach the API through getInstance().getCoinApi().
 */
package com.sankuai.meituan.shortvideo.network;

import com.sankuai.ng.retrofit2.Interceptor;
import com.sankuai.ng.retrofit2.Request;
import com.sankuai.ng.retrofit2.Retrofit;
import com.sankuai.ng.retrofit2.raw.RawResponse;
import com.sankuai.meituan.shortvideo.config.WebUrlConfig;
import com.sankuai.meituan.shortvideo.network.api.ShortVideoCoin;
import com.sankuai.meituan.shortvideo.network.retrofit.GsonConverterHolder;
import com.sankuai.meituan.shortvideo.network.retrofit.OkHttpCallFactory2;

import java.io.IOException;

public class ShortVideoCoinClient implements Interceptor {

    private static final String TAG = "ShortVideoCoinRetrofit";

    private Retrofit retrofit;
    private static volatile ShortVideoCoinClient instance;

    /**
     * Passing this to addInterceptor routes every call made through this Retrofit back into
     * intercept below.
     */
    private ShortVideoCoinClient() {
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(WebUrlConfig.getGameHost())
                .callFactory(OkHttpCallFactory2.getInstance())
                .addConverterFactory(GsonConverterHolder.getFactory())
                .addInterceptor(this);

        customizeBuilder(builder);
        retrofit = builder.build();
    }

    /**
     * Uses double-checked locking; the volatile field makes sure a thread that sees a non-null
     * instance also sees its fully built retrofit.
     */
    public static ShortVideoCoinClient getInstance() {
        if (instance == null) {
            synchronized (ShortVideoCoinClient.class) {
                if (instance == null) {
                    instance = new ShortVideoCoinClient();
                }
            }
        }
        return instance;
    }

    /**
     * Asks the shared Retrofit for a new service proxy on each call; the proxies all share the one
     * underlying client.
     */
    public ShortVideoCoin getCoinApi() {
        return retrofit.create(ShortVideoCoin.class);
    }

    @Override
    public RawResponse intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Copies the incoming request unchanged, so the only difference is the added header.
        Request.Builder builder = request.newBuilder()
                .url(request.url());
        addHeaders(builder);
        return chain.proceed(builder.build());
    }

    private void addHeaders(Request.Builder builder) {
        builder.addHeader("content-type", "application/x-www-form-urlencoded;charset=UTF-8");
    }

    /**
     * An empty hook that runs before build, where extra builder settings can be added.
     */
    private void customizeBuilder(Retrofit.Builder builder) {

    }
}
