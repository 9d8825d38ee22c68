package com.meituan.epassport.base.network.interceptor;

import android.text.TextUtils;

import com.meituan.epassport.base.datastore.AccountStoreFacade;
import com.sankuai.ng.retrofit2.Interceptor;
import com.sankuai.ng.retrofit2.Request;
import com.sankuai.ng.retrofit2.raw.RawResponse;

import java.io.IOException;

/**
 * Adds the stored access token to each request, as the "accessToken" header.
 */
public class TokenInterceptor implements Interceptor {

    @Override
    public RawResponse intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String accessToken = AccountStoreFacade.getAccessToken();
        if (TextUtils.isEmpty(accessToken) || request.header("accessToken") != null) {
            return chain.proceed(request);
        }
        return chain.proceed(request.newBuilder().header("accessToken", accessToken).build());
    }
}
