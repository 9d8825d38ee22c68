package com.sankuai.meituan.common.net.okhttp;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * 给所有的请求添加User-Agent
 */
public class UserAgentInterceptor implements Interceptor {

    private String userAgent = null;

    public UserAgentInterceptor(String userAgent){
        this.userAgent = userAgent;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // User-Agent is set only when userAgent is not empty. Otherwise the
        // request goes out unchanged.
        request = !roboguice.util.Strings.isEmpty(userAgent) ? request.newBuilder().header("User-Agent", this.userAgent).build() : request;

        return chain.proceed(request);
    }
}
