/*
 * Adds a uuid query parameter, taken from UUIDProvider, to each request URL that has none.
 */
package com.sankuai.meituan.common.net.nvnetwork;

import android.text.TextUtils;

import com.dianping.nvnetwork.Interceptor;
import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.meituan.android.base.common.util.net.UUIDProvider;
import com.sankuai.ng.retrofit2.HttpUrl;

public class UuidInterceptor implements Interceptor {
    private final UUIDProvider uuidProvider;

    public UuidInterceptor(UUIDProvider uuidProvider){
        this.uuidProvider =uuidProvider;
    }
    @Override
    public rx.Observable<Response> intercept(Interceptor.Chain chain) {
        Request request = chain.request();
        HttpUrl httpUrl = HttpUrl.parse(request.url());
        // A uuid name present even with an empty value blocks the add, because the first condition
        // already fails. For example, "?uuid=" is left as is.
        if(!httpUrl.queryParameterNames().contains("uuid") && TextUtils.isEmpty(httpUrl.queryParameter("uuid"))){
            httpUrl = httpUrl.newBuilder().addQueryParameter("uuid", uuidProvider.getUUID()).build();
            request = request.newBuilder().url(httpUrl.toString()).build();
        }
        return chain.proceed(request);
    }
}
