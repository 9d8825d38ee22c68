/*
 * Appends a uuid query parameter from the UUIDProvider to any request URL that has none, then
 * passes the request on.
 */
package com.sankuai.meituan.common.net.okhttp;

import android.text.TextUtils;

import com.meituan.android.base.common.util.net.UUIDProvider;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class UuidInterceptor implements Interceptor {
    private final UUIDProvider uuidProvider;

    public UuidInterceptor(UUIDProvider uuidProvider){
        this.uuidProvider = uuidProvider;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl url = request.httpUrl();
        // Only the presence of the name matters, since an absent name also makes queryParameter
        // null. A "uuid=" with an empty value counts as present and is left alone, while "?a=1"
        // becomes "?a=1&uuid=" followed by the provider's value.
        if (!url.queryParameterNames().contains("uuid") && TextUtils.isEmpty(url.queryParameter("uuid"))) {
            String uuid = this.uuidProvider.getUUID();
            HttpUrl urlWithUuid = url.newBuilder().addQueryParameter("uuid", uuid).build();
            request = request.newBuilder().url(urlWithUuid).build();
        }
        return chain.proceed(request);
    }
}
