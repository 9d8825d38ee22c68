package com.sankuai.meituan.common.net.nvnetwork;

import com.dianping.nvnetwork.Interceptor;
import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;

public class UserAgentInterceptor implements Interceptor {
    private String userAgent = null;

    public UserAgentInterceptor(String userAgent){
        this.userAgent = userAgent;
    }

    @Override
    public rx.Observable<Response> intercept(Interceptor.Chain chain) {
        Request request = chain.request();
        // The header is added only when the configured user agent is not empty. Otherwise
        // the request passes on unchanged.
        if (!roboguice.util.Strings.isEmpty(userAgent)){
            request = request.newBuilder().addHeaders("User-Agent" , userAgent).build();
        }
        return chain.proceed(request);
    }
}
