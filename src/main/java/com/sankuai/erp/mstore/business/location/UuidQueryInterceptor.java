/*
 * Rewrites each outgoing locator network request so that its URL carries device query parameters
 * before it continues down the interceptor chain.
 */
package com.sankuai.erp.mstore.business.location;

import android.content.Context;

import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.RxInterceptor;
import com.sankuai.erp.mstore.business.runtime.RuntimeEnv;
import com.sankuai.ng.retrofit2.HttpUrl;

import rx.Observable;

public class UuidQueryInterceptor implements RxInterceptor {

    private final Context context;

    public UuidQueryInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Observable<Response> intercept(RxInterceptor.Chain chain) {
        Request request = chain.request();
        // Parses the original URL so the parameters are added to its existing query rather than
        // replacing it.
        HttpUrl httpUrl = HttpUrl.parse(request.url());

        HttpUrl.Builder builder = httpUrl.newBuilder();

        //为请求追加设备uuid和userid参数
        builder.addQueryParameter("uuid", RuntimeEnv.ins().getDeviceUuid());
        // The userid value is the fixed text "userid".
        builder.addQueryParameter("userid", "userid");

        Request.Builder newBuilder = request.newBuilder();

        // Only the URL is replaced; the rest of the request is carried over by newBuilder.
        request = newBuilder.url(builder.build().toString()).build();

        return chain.proceed(request);
    }
}
